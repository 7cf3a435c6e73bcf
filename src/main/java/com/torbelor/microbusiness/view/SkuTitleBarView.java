/*
 * Provides a page header with a back button, a title, an account button, a right-hand button made
 * of text plus an image, and a search field. The layout is inflated directly into this view and
 * its children are cached once. Callers then set text, images and visibility, and attach click
 * handlers, which are ignored when null. searchInput is public, so callers can use the EditText
 * directly.
 */
package com.torbelor.microbusiness.view;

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

/**
 * 页面Header组件，包括标题的显示、返回等功能。
 */

public class SkuTitleBarView extends RelativeLayout {

    private LinearLayout backLayout;
    private LinearLayout accountLayout;
    private LinearLayout myCardLayout;
    private TextView rightText;
    private ImageView rightImage;
    private TextView titleText;

    public EditText searchInput;
    private Context context;

    public SkuTitleBarView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SkuTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root makes the children direct members of this view, which is
        // why findViewById is called on this view.
        LayoutInflater.from(context).inflate(R.layout.ui2_widget_sku_title_bar_view, this);
        backLayout = (LinearLayout) findViewById(R.id.ui2_btnlayout_back);
        accountLayout = (LinearLayout) findViewById(R.id.ui2_btnlayout_account);
        titleText = (TextView) findViewById(R.id.ui2_text);
        myCardLayout = (LinearLayout) findViewById(R.id.ui2_btnlayout_right);
        rightText = (TextView) findViewById(R.id.ui2_textview_right);
        rightImage = (ImageView) findViewById(R.id.ui2_imageview_right);

        searchInput = (EditText) findViewById(R.id.ui2_edittext);
    }

    public String getSearchText() {
        // Unlike the getters in the order panel, this returns the text untrimmed.
        return searchInput.getText().toString();
    }

    public void setEditTextHint(int hint) {
        searchInput.setHint(hint);
    }

    public void setIvAccountClick(View.OnClickListener listener) {
        // A null listener is ignored, so none of these click setters can remove a handler that is
        // already attached.
        if (listener != null) {
            accountLayout.setOnClickListener(listener);
        }
    }

    public void setIvBackClick(View.OnClickListener listener) {
        if (listener != null) {
            backLayout.setOnClickListener(listener);
        }
    }

    public void setIvMycardClick(View.OnClickListener listener) {
        if (listener != null) {
            myCardLayout.setOnClickListener(listener);
        }
    }

    public void setIvTextClick(View.OnClickListener listener) {
        if (listener != null) {
            titleText.setOnClickListener(listener);
        }
    }

    public void setRightImgBg(int bg) {
        rightImage.setImageResource(bg);
    }

    public void setRightText(int text) {
        rightText.setText(text);
    }

    public void setTitleText(int title) {
        titleText.setText(title);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setTitleTextSize(int size) {
        // TextView.setTextSize(float) reads the value as scaled pixels (sp).
        titleText.setTextSize(size);
    }

    public void setVisiEditText(int visibility) {
        searchInput.setVisibility(visibility);
    }

    public void setVisiRightText(int visibility) {
        // This changes the whole right-hand container, the same view that setIvMycardClick binds,
        // not only its text.
        myCardLayout.setVisibility(visibility);
    }

    public void setVisibleUi(int back, int title, int right, int right1) {
        // In order, the arguments set the back container, the title, the account container and the
        // right-hand container.
        backLayout.setVisibility(back);
        titleText.setVisibility(title);
        accountLayout.setVisibility(right);
        myCardLayout.setVisibility(right1);

    }
}
