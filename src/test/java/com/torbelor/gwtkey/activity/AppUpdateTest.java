/*
 * Checks the update flow: a newer version published on the server makes the home screen show its
 * notes in a dialog, and confirming downloads the APK and opens the installer. Each test publishes
 * a version on the server and restores the earlier one in a finally block, so later tests see the
 * server unchanged. The last publishVersion argument marks the update as forced: with "1",
 * cancelling closes the home screen.
 */
package com.torbelor.gwtkey.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.SignedInUser;
import com.torbelor.gwtkey.StandInServer;
import com.torbelor.gwtkey.data.bean.UserInfo;
import com.torbelor.gwtkey.application.GwtKeyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app update: the launcher's version check, then on the home screen the dialog, download and install. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
	private static final String URL = "http://api.wallet.example/apk/gwtkey-1.1.apk";

	@Test
	public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		UserInfo user = SignedInUser.create("0");
		// publishVersion returns the values it replaced. They are passed back in the finally block
		// to restore them.
		String[] old = StandInServer.startForApp().store().publishVersion("1.1", URL, "Faster payments", "0");
		try {
			AppDriver app = new AppDriver();
			Activity home = SignedInUser.openHome(app);
			assertTrue(app.texts(), app.texts().contains("[Faster payments]"));
			app.click("dialog_submit_btn_confirm");
			assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
			AppLoadActivityTest.assertInstallerOpensTheDownload(app, URL);
			// Once the installer is opened, the app keeps no pending APK info, and the home screen
			// stays open.
			assertNull(GwtKeyApp.getInstance().getApkInfo());
			assertFalse(home.isFinishing());
		} finally {
			StandInServer.startForApp().store().publishVersion(old);
		}
	}

	@Test
	public void versionPartsCompareAsNumbersSo1Point10IsNewerThan1Point9() throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		// Sets the app's own version to 1.9. Compared as text, "1.10" sorts before "1.9", but
		// compared part by part as numbers, 10 is greater than 9, so the update dialog must
		// appear.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "1.9";
		SignedInUser.create("0");
		String[] old = StandInServer.startForApp().store().publishVersion("1.10", URL, "Faster payments", "0");
		try {
			AppDriver app = new AppDriver();
			SignedInUser.openHome(app);
			assertTrue(app.texts(), app.texts().contains("[Faster payments]"));
		} finally {
			StandInServer.startForApp().store().publishVersion(old);
		}
	}

	@Test
	public void aForcedUpdateCannotBePutOff() throws Exception {
		UserInfo user = SignedInUser.create("0");
		String[] old = StandInServer.startForApp().store().publishVersion("1.1", URL, "Required", "1");
		try {
			AppDriver app = new AppDriver();
			Activity home = SignedInUser.openHome(app);
			assertTrue(app.texts(), app.texts().contains("[Required]"));
			// Cancelling a forced update finishes the home screen instead of just closing the
			// dialog.
			app.click("dialog_submit_btn_cancel");
			assertTrue(home.isFinishing());
		} finally {
			StandInServer.startForApp().store().publishVersion(old);
		}
	}
}
