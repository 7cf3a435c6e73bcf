/*
 * A text field for prices that limits the value and the number of decimal places. Each constructor
 * attaches a PriceTextWatcher bound to this field. The helpers here check input against the limits
 * set by setLimits: exceedsMax, exceedsDecimals and countDots. restoreText puts back originalText,
 * and notifyZeroInput reports "0" to the listener.
 */
package com.torbelor.gwtkey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PriceEditText extends EditText {

	private Context context;

	public PriceEditText(Context context) {
		super(context);
		this.context = context;
		initListener();
	}

	public PriceEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initListener();
	}

	public PriceEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initListener();
	}

	final int countDots(CharSequence source) {
		int num = 0;
		for (int i = 0; i < source.length(); i++) {
			final char c = source.charAt(i);
			if ('.' == c) {
				num += 1;
			}
		}
		return num;
	}

	private void initListener() {
		addTextChangedListener(new PriceTextWatcher(this));
	}

	CharSequence originalText;

	PriceChangeListener listener;

	final void notifyZeroInput() {
		if (listener != null) {
			listener.onPriceChange("0");
		}
	}

	/**
	 * A maximum of 0 turns this check off. The input is parsed with Float.valueOf before it is
	 * compared.
	 */
	final boolean exceedsMax(CharSequence input) {
		if (maxValue != 0f) {
			Float inputVal = Float.valueOf(String.valueOf(input));
			if (inputVal > maxValue) {
				return true;
			}
		}
		return false;
	}

	final void restoreText() {
		setText(originalText);
		setSelection(getText().length());
	}

	/**
	 * Counts the digits after the first dot: "12.345" has its dot at index 2 and length 6, giving
	 * 3 decimals, which exceeds a limit of 2. A limit of 0 turns this check off.
	 */
	final boolean exceedsDecimals(CharSequence input) {
		if (decimalPlaces != 0) {
			int inputDecimal = 0;
			for (int i = 0; i < input.length(); i++) {
				final char c = input.charAt(i);
				if ('.' == c) {
					inputDecimal = (input.length() - 1) - i;
					break;
				}
			}
			if (inputDecimal > decimalPlaces) {
				return true;
			}
		}
		return false;
	}

	private int decimalPlaces = 0;

	private float maxValue = 0.0f;

	/**
	 * Replaces both limits and the listener in one call. Passing 0 for either limit turns that
	 * check off.
	 */
	public void setLimits(int decimalPlaces, float max, PriceChangeListener l) {
		this.decimalPlaces = decimalPlaces;
		this.maxValue = max;
		listener = l;
	}
}
