/*
 * Exposes the app's custom push-message permission name as a constant.
 */
package com.torbelor.gwtkey;

public final class Manifest {

	public static final class permission {

		/**推送消息接收权限*/
		public static final java.lang.String JPUSH_MESSAGE="com.torbelor.gwtkey.permission.JPUSH_MESSAGE";
	}
}
