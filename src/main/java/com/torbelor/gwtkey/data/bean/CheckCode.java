package com.torbelor.gwtkey.data.bean;

/**
 * A check code row: the code, its time text and whether it has been checked.
 */
public class CheckCode {

	private boolean check;//true once checked
	private String code;
	private String time;
	
	public String getCode() {
		return code;
	}
	public String getTime() {
		return time;
	}
	public boolean isCheck() {
		return check;
	}
}
