/*
 * Shows one message's text, taken either from a list item or from a JPush notification alert,
 * depending on the TAG extra. For list items it also keeps read state in step: it records
 * first-time reads in the local SQLite table, sends a set-read request to the server in the
 * background, and on exit returns ISNEWSMS so MessageActivity can count newly read messages.
 */
package com.torbelor.gwtkey.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.bean.MessageItem;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.database.SQLiteDataController;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.TitleBarView;
import com.or.common.bean.ResultBean;

public class MessageDetailActivity extends Activity{
	
	private Context mContext;

	private TitleBarView mTitleBarView;
	private TextView mTvMessage;
	
	private GwtKeyApp mGwtKeyApp;

	private MessageItem messageItem;
	
	private String mStrContent;
	private boolean isNewSms;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGwtKeyApp = GwtKeyApp.getInstance();
		mContext = this;
		setContentView(R.layout.activity_message_detail);
		
		// Only "Message" and "JPush" set mStrContent; any other TAG leaves it null.
		String tag = getIntent().getExtras().get("TAG").toString();
		if ("Message".equals(tag)) {
			messageItem = (MessageItem) getIntent().getSerializableExtra("messageInfo");
			mStrContent = messageItem.getContent();
			localOperateSmsRead();
		}else if ("JPush".equals(tag)) {
			mStrContent = getIntent().getExtras().getString(JPushInterface.EXTRA_ALERT);
		}
		
		findView();
		initView();
	}
	
	/**
	 * An item flagged unread ("0") that is already stored locally only gets the server request
	 * again. One not yet stored is added, the request is sent and isNewSms is set. An item the
	 * server already shows as read has its id removed from the local table.
	 */
	private void localOperateSmsRead() {
		if ("0".equals(messageItem.getIs_read())) {
			if (SQLiteDataController.isUserSmsExist(messageItem.getId())) {
					// 短信已读
					netOperateSmsRead();
					isNewSms = false;
			}else {
					// 短信未读
					SQLiteDataController.addUserSms(messageItem.getId());
					netOperateSmsRead();
					isNewSms = true;
			}
		}else {
					// 短信已读
					isNewSms = false;
					if (SQLiteDataController.isUserSmsExist(messageItem.getId())) {
							SQLiteDataController.delUserSms(messageItem.getId());
					}
		}
	}
	
	private class SmsReadAsynTask extends AsyncTask<String, Void, ResultBean> {
		@Override
		protected ResultBean doInBackground(String... params) {
			// Arguments arrive in the order netOperateSmsRead passes them: gateway number, message
			// id, token.
			ResultBean resultBean = NetTransPort.newInstance(mContext).SetSmsRead(params[0], params[1], params[2]);
			return resultBean;
		}
	}
	
	private void netOperateSmsRead () {
		String token= decryptStr(PreferenceUtils.getPrefString(mContext,"GwkeyPref", "token", ""));
		String gwNumber = decryptStr(PreferenceUtils.getPrefString(mContext,"GwkeyPref", "gwNumber", ""));
		new SmsReadAsynTask().execute(gwNumber,messageItem.getId(),token);
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTvMessage = (TextView) findViewById(R.id.message_detail_rl_tv_content);
		// The text is set here, so onCreate must choose mStrContent before calling findView.
		mTvMessage.setText(mStrContent);
	}

	private void initView() {
		mTitleBarView.setVisibleUi(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.message_pager_title);
		mTitleBarView.setIvBackClick(mBack);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		mGwtKeyApp.addActivity(this);
	}
	
	@Override
	public void onBackPressed() {
		// MessageActivity.onActivityResult reads ISNEWSMS under result code 0.
		setResult(0, new Intent().putExtra("ISNEWSMS", isNewSms));
		finish();
	}
	
	private View.OnClickListener mBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setResult(0, new Intent().putExtra("ISNEWSMS", isNewSms));
			finish();
		}
	};
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this),
				AnimationUtils.getCloseExitAnimRes(this));
	}
	
	private String encryptStr(String str) {
		String strPass = "";
		try {
			strPass = DesUtil.encryptDES(str, "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strPass;
	}
	
	/**
	 * Logs and returns an empty string on failure, so netOperateSmsRead still sends the request
	 * with empty values.
	 */
	private String decryptStr(String str) {
		String strPass = "";
		try {
			strPass = DesUtil.decryptDES(str, "20140506");
		} catch (Exception e) {
			LogManager.writeErrorLog(e.toString());
			e.printStackTrace();
		}
		return strPass;
	}
}
