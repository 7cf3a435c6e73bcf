/*
 * Wraps an inflated loading layout, an image plus a hint text, in a RelativeLayout so callers can
 * change the text and start or stop an animation on the image. The constructor inflates the layout
 * and looks up both children before any setter can run.
 */
package com.torbelor.gwtkey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelor.gwtkey.R;

/**
 * 自定义的Loading加载Loading进度条的View
 * 加载中... 
 */
public class LoadingView extends RelativeLayout {

	private Context mContext;
	private ImageView mIvLoading;
	private TextView mTvLoading;
	
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		// Inflating with this view as the root attaches the layout's children directly to it, so
		// the findViewById calls below search inside it.
		LayoutInflater.from(mContext).inflate(R.layout.view_loading, this);
		mIvLoading = (ImageView) findViewById(R.id.fragment_view_iv_load);
		mTvLoading = (TextView) findViewById(R.id.fragment_view_tv_load);
	}
	
	//设置loading的提示文字
	public void setLoadText(int resid) {
		mTvLoading.setText(resid);
	}
	
	//设置loading的提示文字
	public void setLoadText(String s) {
		mTvLoading.setText(s);
	}
	
	//开始loading的动画
	public void startIvLoadAnim(Animation animation) {
		mIvLoading.startAnimation(animation);
	}
	
	//清除loading的动画
	public void clearIvLoadAnim() {
		mIvLoading.clearAnimation();
	}

}
