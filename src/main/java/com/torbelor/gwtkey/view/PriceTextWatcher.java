package com.torbelor.gwtkey.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Input check of PriceEditText. The text before each change is kept; a change that leaves more
 * than one dot, more decimals than allowed, a value above the maximum or no number at all is
 * undone. An empty field reports "0", any other accepted text is passed to the
 * PriceChangeListener.
 */
class PriceTextWatcher implements TextWatcher {
	private final PriceEditText editText;
	/** True while restoreText puts the old text back, so that change is not checked again. */
	private boolean restoring = false;

	PriceTextWatcher(PriceEditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (!restoring) {
			editText.originalText = s.toString();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (restoring) {
			return;
		}
		if (TextUtils.isEmpty(s)) {
			editText.notifyZeroInput();
			return;
		}
		if (editText.countDots(s) > 1 || editText.exceedsDecimals(s) || exceedsMaxOrInvalid(s)) {
			restoring = true;
			editText.restoreText();
			restoring = false;
			return;
		}
		if (editText.listener != null) {
			editText.listener.onPriceChange(s.toString());
		}
	}

	/**
	 * Text that is not a number, such as a lone ".", counts as rejected too.
	 */
	private boolean exceedsMaxOrInvalid(CharSequence s) {
		try {
			return editText.exceedsMax(s);
		} catch (NumberFormatException e) {
			return true;
		}
	}
}
