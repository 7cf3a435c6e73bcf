/*
 * Stand-in for the UnionPay payment SDK (UPPayAssistEx and its pay screen), which no registry
 * serves: only what the app calls, written from the app's callers.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts UnionPay's pay screen for a trade number (tn) the merchant's server got from UnionPay.
 * The screen answers the calling activity's onActivityResult with request code 10 and the extra
 * "pay_result": "success", "fail" or "cancel".
 */
public class UPPayAssistEx {

	/** The request code the pay screen answers with. */
	public static final int REQUEST_CODE = 10;

	/**
	 * @param payActivity UnionPay's pay screen (com.unionpay.uppay.PayActivity)
	 * @param mode "00" production, "01" test; any other mode fails
	 */
	public static int startPayByJAR(Activity activity, Class payActivity, String spId, String sysProvider,
			String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}
}
