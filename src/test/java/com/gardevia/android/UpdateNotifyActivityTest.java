/*
 * Opens the update prompt once for each flag value 0, 1 and 2, each time with the same version
 * name, log and download link. It then checks that the screen's collected texts contain the text
 * expected for that flag.
 */
package com.gardevia.android;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torbelor.gwtkey.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's update prompt opens with each of its flags and shows that flag's text. */
@RunWith(RobolectricTestRunner.class)
public class UpdateNotifyActivityTest {

	@Test
	public void eachFlagShowsItsText() {
		String[] texts = { "[Version 1.1 is available] [Faster payments]",
				"[The last update download did not finish. Continue it?] [You are not on Wi-Fi: the download uses mobile data.]",
				"[You have the latest version.]" };
		// The flag also indexes texts, so texts[flag] must stay in step with the flag values; a
		// new flag needs both a new entry and a higher bound.
		for (int flag = 0; flag < 3; flag++) {
			Intent open = new Intent().setClassName(RuntimeEnvironment.getApplication(), UpdateNotifyActivity.class.getName())
					.putExtra("flag", flag).putExtra("vername", "1.1").putExtra("log", "Faster payments")
					.putExtra("url", "http://api.wallet.example/apk/gwtkey-1.1.apk");
			AppDriver app = new AppDriver();
			app.start(open);
			assertTrue(app.texts(), app.texts().contains(texts[flag]));
		}
	}
}
