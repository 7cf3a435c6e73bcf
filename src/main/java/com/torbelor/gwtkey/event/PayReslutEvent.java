package com.torbelor.gwtkey.event;

/**
 * EventBus event with the result of a WeChat payment, posted by WXPayEntryActivity. The result is
 * the WeChat error code as a string.
 */
public class PayReslutEvent {
	private String result;

	public PayReslutEvent(String result) {
		this.result = result;
	}

	public String getResult() {
		return result;
	}
}
