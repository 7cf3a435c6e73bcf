/*
 * Wraps the TelephonyManager taken from the context at construction, reading the subscriber id and
 * SIM state and turning exceptions into defaults.
 */
package com.torbelor.gwtkey.uitl;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SIMUtil {
		private TelephonyManager telephonyManager; //获取手机信息管理器

		


		public SIMUtil(Context context) {
			super();
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}



		public String getIMSI(){
			String s = "";
			try {
				// Any exception, such as a missing phone-state permission, is swallowed and "" is
				// kept; the framework call may itself return null.
				s = telephonyManager.getSubscriberId();
			} catch (Exception e) {
			}
			return s;
		}
		
		 
		/**
		 * 获取手机是否可用的sim卡
		 * @return boolean false为没有sim卡或者不能被使用
		 */
		public boolean isCanUseSim() {
				boolean flag=false;
			  try {
				   int simState = telephonyManager.getSimState();
				   // Only a state equal to 5 gives true; any other state, or an exception, leaves
				   // false.
				   if (simState==5) {
				      flag=true;
				   }			 
			  } catch (Exception e) {
			       e.printStackTrace();
			  }
			   return flag;
			 }

}
