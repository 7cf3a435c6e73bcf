package com.torbelor.microbusiness.fragment;

/**
 * Pulling the order list down loads its first page again.
 */
class PullOrdersTask extends InitOrdersTask {

	PullOrdersTask(SkuOrderFragment fragment) {
		super(fragment);
	}
}
