package com.torbelor.gwtkey.activity;

import com.torbelor.gwtkey.AppDriver;

/** What a person does on the QR pay screens (ZgPay, GwtPay and VmPay share their ids). */
final class PayScreen {

	private PayScreen() {
	}

	/** Pay Now, pay with points, the pay password, OK; waits for the server's answer. */
	static void payByPoints(AppDriver app, String payPwd) {
		app.click("zgpay_ll_btn_jifen_pay");
		app.click("dialog_select_tv_jifen");
		app.type("dialog_edit_content", payPwd);
		app.click("dialog_edit_confrim");
		app.settle(300);
	}
}
