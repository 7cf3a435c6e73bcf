/*
 * Shows the result of recording a recommendation from the account passed in the "gwAccount" extra.
 * initView starts AsyncTaskLoad, which checks connectivity, decrypts the user's own account number
 * from preferences and calls NetTransPort.getRecommend with both accounts. It also downloads and
 * decodes the recommender's avatar when a URL comes back. doInBackground reduces everything to an
 * integer code, and onPostExecute picks the layout from it. The codes are: 1 for success details,
 * 0 for a failure with the server's reason, -1 for a network error and -2 for a generic failure.
 * mRecommendInfo and mResultBean are filled on the background thread and read in onPostExecute.
 */
package com.torbelor.gwtkey.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.bean.RecommendInfo;
import com.torbelor.gwtkey.data.util.AsynTaskBase;
import com.torbelor.gwtkey.data.util.HttpManager;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.CircleImageView;
import com.torbelor.gwtkey.view.LoadingView;
import com.torbelor.gwtkey.view.TitleBarView;
import com.or.common.bean.ResultBean;

/**
 * 功能：推荐码页面
 * 
 * @file_name RecommendActivity.java
 */
public class RecommendActivity extends Activity {
	private TitleBarView mTitleBarView;
	private Context mContext;
	private String mGwNumber;
	/**
	 * Account of the recommender, sent as the first argument of getRecommend.
	 */
	private String mRecomGwAccount;
	private RecommendInfo mRecommendInfo;
	private ResultBean mResultBean;
	private String mTag;

	private LinearLayout mLLRecommend;
	private ImageView mIvAvatar;
	private TextView mTvRecomState;
	private LinearLayout mLLRecommendSucc;
	private LinearLayout mLLSuccLayout;
	private CircleImageView mIvUserAvatar;
	private TextView mTvNike;
	private TextView mTvGwAccount;
	private LoadingView mLoadingView;
	private LinearLayout mLLFailLayout;
	private TextView mTvSucc;
	private TextView mTvRecommend;

	private View.OnClickListener mBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRecomGwAccount = getIntent().getStringExtra("gwAccount");
		setContentView(R.layout.activity_recommend_new);
		mContext = this;
		findView();
		initView();
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mLLRecommend = (LinearLayout) findViewById(R.id.recommend_ll_recommendinfo);
		mIvAvatar = (ImageView) findViewById(R.id.recommend_iv_avatar);
		mTvRecomState = (TextView) findViewById(R.id.recommend_tv_succ_or_fail);
		mLLRecommendSucc = (LinearLayout) findViewById(R.id.recommend_ll_recommendinfo_succ);
		mLLSuccLayout = (LinearLayout) findViewById(R.id.recommend_new_ll_succ_layout);
		mIvUserAvatar = (CircleImageView) findViewById(R.id.recommend_rl_iv_user_avatar);
		mTvNike = (TextView) findViewById(R.id.recommend_rl_tv_nike);
		mTvGwAccount = (TextView) findViewById(R.id.recommend_rl_tv_gwaccount);
		mLoadingView = (LoadingView) findViewById(R.id.fragment_view_load);
		mLLFailLayout = (LinearLayout) findViewById(R.id.recommend_new_ll_fail_layout);
		mTvSucc = (TextView) findViewById(R.id.recommend_rl_tv_succ_or_fail);
		mTvRecommend = (TextView) findViewById(R.id.recommend_rl_tv_succ_or_fail2);
	}

	private void initView() {
		mTitleBarView.setVisibleUi(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.Recommend_pager_tile);
		mTitleBarView.setIvBackClick(mBack);
		if (!TextUtils.isEmpty(getIntent().getStringExtra("tag"))) {
			// Assigned only when the extra is non-empty; otherwise it stays null.
			mTag = getIntent().getStringExtra("tag");
		}
		// The argument 0 is not read by doInBackground.
		new AsyncTaskLoad(mLoadingView).execute(0);
	}

	/**
	 * 数据加载
	 * 
	 */
	private class AsyncTaskLoad extends AsynTaskBase {

		public AsyncTaskLoad(LoadingView loadView) {
			super(loadView);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// -1: no network, -2: missing account or no result
			int errCode = -1;
			// Either a mobile or a Wi-Fi connection is enough; with neither, the code stays -1.
			if (NetWorkUtils.checkMobileNet(mContext)
					|| NetWorkUtils.checkMobileWifi(mContext)) {
				mGwNumber = PreferenceUtils.getPrefString(mContext,
						"GwkeyPref", "gwNumber", "");
				mGwNumber = decryptStr(mGwNumber);
				final NetTransPort transPort = NetTransPort
						.newInstance(mContext);
				// The request is sent before the empty-account check below, so empty input still
				// returns -2 whatever the call produced.
				mResultBean = transPort.getRecommend(mRecomGwAccount, mGwNumber);
				if (TextUtils.isEmpty(mGwNumber)
						|| TextUtils.isEmpty(mRecomGwAccount)) {
					errCode = -2;
				} else if (mResultBean != null) {
					try {
						// The cast assumes the result data is a RecommendInfo; a failure here is
						// caught below.
						mRecommendInfo = (RecommendInfo) mResultBean.getResultData();
						String url = mRecommendInfo.getAvatarUrl();
						if (!TextUtils.isEmpty(url)) {
							byte[] byteData = HttpManager.getImage(url);
							// Decodes only non-empty downloads; otherwise the avatar stays unset
							// and the layout's default image remains.
							if ((byteData != null) && (byteData.length > 0)) {
								// 生成位图
								Bitmap tempAvatar = BitmapFactory
										.decodeByteArray(byteData, 0,
												byteData.length);
								mRecommendInfo.setAvatar(tempAvatar);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// Runs even when the cast or the avatar download throws, so the server's
						// code decides the outcome. A result code of "1" with a failed image
						// download still yields 1, just without an avatar.
						errCode = Integer.parseInt(mResultBean.getResultCode());
					}
				} else {
					errCode = -2;
				}
			}

			return errCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// On success the loading view is not hidden here; the result layouts are made visible.
			if (result == 1) {
				mIvAvatar.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.icon_recommend_succ));
				mTvRecomState.setText(getString(R.string.Recommend_rl_new_succ_text));

				if (mRecommendInfo.getAvatar() != null) {
					mIvUserAvatar.setImageBitmap(mRecommendInfo.getAvatar());
				}
				mTvNike.setText(mRecommendInfo.getNike());
				mTvGwAccount.setText(mRecommendInfo.getGeAccount());
				mLLSuccLayout.setVisibility(View.VISIBLE);
				mLLRecommendSucc.setVisibility(View.VISIBLE);
				mLLRecommend.setVisibility(View.VISIBLE);
			} else if (result == 0) {
				// Code 0 shows the server's reason in place of the success text and hides the
				// second text line.
				mLoadingView.setVisibility(View.GONE);
				mIvAvatar.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.icon_recommend_fail));
				mTvRecomState.setText(getString(R.string.Recommend_rl_new_fail_text));
				mTvSucc.setText(mResultBean.getReason());
				mTvSucc.setTextSize(15.5f);
				mTvRecommend.setVisibility(View.GONE);
				mLLFailLayout.setVisibility(View.VISIBLE);
				mLLRecommendSucc.setVisibility(View.VISIBLE);
				mLLRecommend.setVisibility(View.VISIBLE);
			} else if (result == -1) {
				// Keeps the loading view on screen, now showing the network error text.
				mLoadingView.setLoadText(R.string.toast_login_network_err);
			} else if (result == -2) {
				// Same failure layout as code 0, but without the server's reason, since there may
				// be no result to read it from.
				mLoadingView.setVisibility(View.GONE);
				mIvAvatar.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.icon_recommend_fail));
				mTvRecomState.setText(getString(R.string.Recommend_rl_new_fail_text));
				mLLFailLayout.setVisibility(View.VISIBLE);
				mLLRecommendSucc.setVisibility(View.VISIBLE);
				mLLRecommend.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(AnimationUtils
				.getCloseEnterAnimRes(RecommendActivity.this),
				AnimationUtils.getCloseExitAnimRes(RecommendActivity.this));
	}

	/**
	 * 功能： 解密
	 * 
	 * @param value
	 * @return
	 */
	private String decryptStr(String value) {
		// Returns an empty string when DesUtil throws, so the empty check in doInBackground then
		// reports -2.
		String decStr = "";
		try {
			decStr = DesUtil.decryptDES(value, "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decStr;
	}
}
