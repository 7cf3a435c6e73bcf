package com.torbelor.fresh.fragment;

/**
 * Pulling the order list down loads its first page again.
 */
class OrderRefreshTask extends OrderInitTask {

	OrderRefreshTask(FmOrderFragment fragment) {
		super(fragment);
	}
}
