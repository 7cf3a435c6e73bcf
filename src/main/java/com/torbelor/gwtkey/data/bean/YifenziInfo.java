package com.torbelor.gwtkey.data.bean;

/**
 * The portal member the wallet account signed in as: member id and nickname.
 */
public class YifenziInfo {

	private String memberId;
	private String nickname;

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
