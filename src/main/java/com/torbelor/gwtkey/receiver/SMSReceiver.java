/*
 * Pulls numeric verification codes out of incoming SMS broadcasts and hands them to a Handler
 * supplied by the caller. A worker thread parses the body of each PDU in the broadcast extras and
 * joins every run of 4 to 10 digits. It posts the result with the caller's what value under the
 * key "code".
 */
package com.torbelor.gwtkey.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSReceiver extends BroadcastReceiver {
	private Handler mHandler;
	private int mMsgWhat;
	private Bundle mBundle;
	
	public SMSReceiver(Handler handler,int what) {
		this.mHandler = handler;
		this.mMsgWhat = what;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept in a field so the worker thread below can read it after onReceive returns.
		mBundle = intent.getExtras();
		 if (mBundle != null) {
			new Thread(){
				@Override
				public void run() {
					Object[] pduObjects = (Object[])mBundle.get("pdus");
					SmsMessage[] message = new SmsMessage[pduObjects.length];
					for (int i = 0; i < pduObjects.length; i++) {
						message[i] = SmsMessage
								.createFromPdu((byte[]) pduObjects[i]);
						String msg = message[i].getMessageBody();
						// 通过正则表达式来匹配您的验证码
						String code = "";
						String regex = "\\d{4,10}";
						Pattern p = Pattern.compile(regex);
						Matcher m = p.matcher(msg);
						// Every match is appended, so "code 1234, ref 567890" yields "1234567890".
						// Runs of 1 to 3 digits are skipped, and a body with no qualifying run
						// still sends an empty code.
						while (m.find()) {
							if (!"".equals(m.group())) {
								code += m.group();
							}
						}
						// One message is sent per PDU, so a multi-part SMS produces several
						// messages, each carrying only that part's digits.
						Message sMsg = Message.obtain();
						sMsg.what = mMsgWhat;
						Bundle b = new Bundle();
						b.putString("code", code);
						sMsg.setData(b);
						mHandler.sendMessage(sMsg);
					}
				};
			}.start();
		}
	}

}
