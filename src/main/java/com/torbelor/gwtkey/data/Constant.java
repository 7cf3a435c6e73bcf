package com.torbelor.gwtkey.data;

/**
 * 用于存放各种广播的key值
 *
 */
public class Constant {

	/** 更新apk的广播 */
	public static final String UPDATE_APK = "update_apk";
	/** 更新银行卡列表的广播 */
	public static final String UPDATE_BANK_CARD = "update_bank_card";

	/** 极光推送收到新的信息进行 Toast 和数据库的更新 */
	public static final String JPUSH_NEW_MESSAGE = "jpush_new_message";
	/** 更新首页右上角消息的动画 */
	public static final String UPDATE_APP_STATE = "update_app_state";
}
