/*
 * Shows the user's stored game score and admits them to the 2048 game only if their stored balance
 * is at least 5. Both the score and the balance are read from preferences and decrypted with the
 * same key via decryptStr. If the balance is too low, a toast explains why. If there is no
 * balance, the enter button is disabled. finish picks its exit animation depending on whether the
 * game was launched.
 */
package com.torbelor.gwtkey.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.TitleBarView;
import com.torbelor.gwtkey.view.ToastDialog;
import com.orange.game2048.Game2048Activity;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * 游戏里积分消费的主界面
 * 
 */
public class GameConsumeActivity extends Activity {
	private Context mContext;
	private TitleBarView mTitleBarView;
	private Button mBtnEnter;
	private TextView mTvGameScore;
	private int mGameScore = 0;
	private static final String PASSWORD = "20140506";
	/**
	 * Set just before launching the game, so finish uses the slide-in animation instead of the
	 * normal close animation.
	 */
	private boolean isEnterGanme = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gameconsume);
		mContext = this;
		findView();
		initView();
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mBtnEnter = (Button) findViewById(R.id.gameconsume_btn_consume_enter);
		mTvGameScore = (TextView) findViewById(R.id.gameconsume_tv_score);
	}

	private void initView() {
		mTitleBarView.setVisibleUi(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.gameconsume_pager_title);
		mTitleBarView.setIvBackClick(mBack);
		String gameScore = PreferenceUtils.getPrefString(mContext, "GwkeyPref",
				"gameScore", "");
		// An empty or undecryptable score leaves mGameScore at 0 and the default text in place. A
		// decrypted value must be a plain integer string, or parseInt throws.
		if (!TextUtils.isEmpty(decryptStr(gameScore))) {
			mGameScore = Integer.parseInt(decryptStr(gameScore));
			mTvGameScore.setText(new StringBuilder(String.valueOf(mGameScore))
					.toString());
		}
		mBtnEnter.setOnClickListener(mEnter);
	}

	private OnClickListener mBack = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private OnClickListener mEnter = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String balance = PreferenceUtils.getPrefString(mContext,
					"GwkeyPref", "balance", "");
			balance = decryptStr(balance);
			// An empty result covers both a missing preference and a failed decryption. In either
			// case the button is disabled for the rest of this screen's life.
			if (!TextUtils.isEmpty(balance)) {
				if (parseBalance(balance) >= 5) {
					isEnterGanme = true;
					Intent mainIntent = new Intent(mContext,
							Game2048Activity.class);
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
					startActivity(mainIntent);
					finish();
				} else {
					ToastDialog.show(
							GameConsumeActivity.this,
							getString(R.string.gameconsume_btn_enter_err), Toast.LENGTH_SHORT);
				}
			} else {
				mBtnEnter.setEnabled(false);
			}
		}
	};

	public void finish() {
		super.finish();
		// Chooses between the game-entry transition and the app's standard close transition.
		if (isEnterGanme)
			overridePendingTransition(R.anim.main_qr_slide_in_bottom,R.anim.main_set_stay);
		else
			overridePendingTransition(
					AnimationUtils.getCloseEnterAnimRes(GameConsumeActivity.this),
					AnimationUtils.getCloseExitAnimRes(GameConsumeActivity.this));
	}

	/** The balance as Json2JavaAdapter formats it with new DecimalFormat() (e.g. "1,234.5"). */
	private double parseBalance(String balance) {
		// DecimalFormat parses the longest valid prefix. For example, "1,234.5" gives 1234.5,
		// which passes the ≥ 5 check, and "4.99" fails it. Text with no parsable number throws
		// ParseException, which is mapped to 0 and so also fails the check.
		try {
			return new DecimalFormat().parse(balance).doubleValue();
		} catch (ParseException e) {
			return 0;
		}
	}

	private String decryptStr(String str) {
		String destr = "";
		try {
			destr = DesUtil.decryptDES(str,PASSWORD);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return destr;
	}

}
