package com.torbelor.gwtkey.data.bean;

import android.graphics.Bitmap;

/**
 * The member shown on the recommend screen: account, nickname and avatar (URL and
 * the decoded image, which may stay null).
 */
public class RecommendInfo {

	private String geAccount;//account number
	private String nike;//nickname
	private String avatarUrl;
	private Bitmap avatar;
	
	public Bitmap getAvatar() {
		return avatar;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public String getGeAccount() {
		return geAccount;
	}
	public String getNike() {
		return nike;
	}
	public void setAvatar(Bitmap avatar) {
		this.avatar = avatar;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public void setGeAccount(String geAccount) {
		this.geAccount = geAccount;
	}
	public void setNike(String nike) {
		this.nike = nike;
	}
}
