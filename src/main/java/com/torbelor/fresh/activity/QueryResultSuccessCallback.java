package com.torbelor.fresh.activity;

/**
 * Off the main thread: after a points payment, the order as the server has it now.
 */
class QueryResultSuccessCallback extends PayInfoSuccessCallback {

	QueryResultSuccessCallback(FmPayActivity activity) {
		super(activity);
	}
}
