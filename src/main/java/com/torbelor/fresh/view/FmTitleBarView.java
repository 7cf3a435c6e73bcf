/*
 * Builds a configurable title bar made of back, account and card areas, a title, a right-side text
 * and image, an edit field and an underline view. Callers choose which parts show by passing View
 * visibility constants and attach click listeners per area. A null listener leaves the current one
 * in place.
 */
package com.torbelor.fresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelor.gwtkey.R;

public class FmTitleBarView extends RelativeLayout {
	private Context context;
	private LinearLayout backLayout;
	private TextView titleText;
	private TextView  rightText;
	private ImageView rightImage;
	private LinearLayout accountLayout;
	private LinearLayout mycardLayout;
	public EditText editText; 
	private View underline;

	public FmTitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public FmTitleBarView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// Inflating with this as the root attaches the layout directly, so the findViewById calls
		// below search this view's own subtree.
		LayoutInflater.from(this.context).inflate(R.layout.fm_top_bar, this);
		this.backLayout = ((LinearLayout) findViewById(R.id.iv_back_ll));
		this.accountLayout = ((LinearLayout) findViewById(R.id.iv_account_ll));
		this.titleText = ((TextView) findViewById(R.id.iv_text));
		this.mycardLayout = ((LinearLayout) findViewById(R.id.iv_mycard_ll));
		this.rightText = ((TextView) findViewById(R.id.iv_gwnumber));
		this.rightImage = ((ImageView) findViewById(R.id.iv_gwnumber_image));
		this.underline = findViewById(R.id.iv_title_under_line);
		this.editText = ((EditText) findViewById(R.id.iv_edit_text));
	}

	public void setEditTextClick(View.OnClickListener Listener) {
		if (Listener == null)
			return;
		this.editText.setOnClickListener(Listener);
	}

	public void setIvAccountClick(View.OnClickListener Listener) {
		if (Listener == null)
			return;
		this.accountLayout.setOnClickListener(Listener);
	}

	public void setIvBackClick(View.OnClickListener Listener) {
		if (Listener == null)
			return;
		this.backLayout.setOnClickListener(Listener);
	}

	public void setIvMycardClick(View.OnClickListener Listener) {
		if (Listener == null)
			return;
		this.mycardLayout.setOnClickListener(Listener);
	}

	public void setIvTextClick(View.OnClickListener Listener) {
		if (Listener == null)
			return;
		this.titleText.setOnClickListener(Listener);
	}

	public void setRightImgBg(int resid)
	{
		rightImage.setImageResource(resid);
	}
	
	public void setRightText(int resId) {
		this.rightText.setText(resId);
	}

	public void setTitleText(int resId) {
		this.titleText.setText(resId);
	}

	public void setTitleText(String title) {
		this.titleText.setText(title);
	}

	public void setTitleTextSize(int textSize) {
		this.titleText.setTextSize(textSize);
	}

	/**
	 * Flag value 8 is Paint's underline flag. setFlags replaces the whole flag set rather than
	 * adding to it, so any other paint flags on the title are cleared.
	 */
	public void setTitleUnderline() {
		this.titleText.getPaint().setFlags(8);
	}

	/**
	 * Despite the name, this changes the card layout's visibility, the same view as the last
	 * argument of setVisibleUi; the right text view is left untouched.
	 */
	public void setVisiRightText(int visible) {
		this.mycardLayout.setVisibility(visible);
	}

	/**
	 * The third argument is set as the field's text, not its hint, so it appears as editable
	 * content. textSize uses TextView's default unit, scaled pixels.
	 */
	public void setVisibleEtInfo(int visible, int textSize, String hint) {
		this.editText.setVisibility(visible);
		this.editText.setTextSize(textSize);
		this.editText.setText(hint);
	}

	public void setVisibleLine() {
		this.underline.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Takes View visibility constants (VISIBLE, INVISIBLE or GONE) and applies them in order to
	 * the back area, the title, the account area and the card area.
	 */
	public void setVisibleUi(int backStatus, int TitleStatus,
			int classifystatus, int mycardStatus) {
		this.backLayout.setVisibility(backStatus);
		this.titleText.setVisibility(TitleStatus);
		this.accountLayout.setVisibility(classifystatus);
		this.mycardLayout.setVisibility(mycardStatus);
	}
}
