package com.or.common.bean;

/**
 * Result of one server call: the reply code, its text, the parsed data and the logic message
 * set by the XML parser.
 */
public class ResultBean {
	private String resultCode;
	private String reason;
	private Object resultData;
	private String logicMessage;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public Object getResultData() {
		return resultData;
	}

	public void setResultData(Object resultData) {
		this.resultData = resultData;
	}

	public void setLogicMessage(String logicMessage) {
		this.logicMessage = logicMessage;
	}
}
