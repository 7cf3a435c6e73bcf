/*
 * Inflates a radio-group layout holding three buttons, adds it at full width with content height,
 * and lets callers attach a click listener to each button.
 */
package com.torbelor.fresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;

public class FmHomeClassifyView extends FrameLayout {
	private Context context;
	private RadioGroup tabGroup;
	private RadioButton bookButton;
	private RadioButton provideButton;
	private RadioButton oneButton;
	private GwtKeyApp app = GwtKeyApp.getInstance();

	public FmHomeClassifyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	public FmHomeClassifyView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	/**
	 * The layout is inflated without a parent and then added as this FrameLayout's only child with
	 * explicit params, because inflating with a null root discards the layout's own root layout
	 * params.
	 */
	private void initView(Context context) {
		ViewGroup layout = (ViewGroup) LayoutInflater
				.from(this.context).inflate(R.layout.fm_home_classify, null);
		this.tabGroup = ((RadioGroup) layout
				.findViewById(R.id.classify_hometabgroup));
		this.bookButton = ((RadioButton) layout
				.findViewById(R.id.home_order));
		this.provideButton = ((RadioButton) layout
				.findViewById(R.id.home_provide));
		this.oneButton = ((RadioButton) layout
				.findViewById(R.id.home_one));
		layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		addView(layout);
	}

	/**
	 * A null listener is ignored, so any listener set earlier stays in place. The same rule holds
	 * for the other two setters.
	 */
	public void setBtnBookClick(View.OnClickListener Listener) {
		if (Listener == null)
			return;
		this.bookButton.setOnClickListener(Listener);
	}

	public void setBtnOneClick(View.OnClickListener Listener) {
		if (Listener == null)
			return;
		this.oneButton.setOnClickListener(Listener);
	}

	public void setBtnProvideClick(View.OnClickListener Listener) {
		if (Listener == null)
			return;
		this.provideButton.setOnClickListener(Listener);
	}
}
