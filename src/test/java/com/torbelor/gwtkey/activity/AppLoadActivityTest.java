/*
 * Checks the partner-app list: rows loaded from the server, the state button on each row, a
 * download that ends with the installer opening, and launching an app already on the device. open
 * walks from home to the account and then to the list. row finds a visible list row by its name,
 * and install adds a fake package with a launcher activity to Robolectric's package manager before
 * the list loads. assertInstallerOpensTheDownload is reused by other tests to wait for a download
 * and then check the installer intent and the file it points to.
 */
package com.torbelor.gwtkey.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.SignedInUser;
import com.torbelor.gwtkey.StandInServer;
import com.torbelor.gwtkey.data.bean.UserInfo;
import com.torbelor.gwtkey.config.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Partner apps: the list from the server, download and install, and opening an installed one. */
@RunWith(RobolectricTestRunner.class)
public class AppLoadActivityTest {

	@Test
	public void downloadsAnAppWithProgressAndOffersToInstallIt() throws Exception {
		UserInfo user = SignedInUser.create("0");
		AppDriver app = open(user);
		// app.texts() puts each visible text in brackets. It is also the failure message, so a
		// failure shows what was on screen.
		assertTrue(app.texts(), app.texts().contains("[GW Mall]") && app.texts().contains("[GW Hotel]")
				&& app.texts().contains("[GW Travel]"));
		// The list saves each app's icon into the avatar folder.
		assertTrue(new File(Config.getAvatarPath(), "gwmall.png").length() > 0);
		View mall = row(app, "GW Mall");
		assertEquals(app.current().getString(R.string.app_load_btn_load), text(mall, R.id.applist_item_btn_app_state));
		mall.findViewById(R.id.applist_item_btn_app_state).performClick();
		// Runs the main-thread tasks that are due now, so the confirm dialog with the app's name
		// is shown.
		app.idle(0);
		assertTrue(app.texts(), app.texts().contains("GW Mall"));
		app.click("dialog_submit_btn_confirm");
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertInstallerOpensTheDownload(app, "http://api.wallet.example/apk/gwmall.apk");
		// back from the installer, the list loads again
		app.back();
		// After Back from the installer the list reloads. The row still offers Load because
		// nothing was actually installed.
		app.settle(500);
		assertTrue(app.current() instanceof AppLoadActivity);
		assertEquals(app.current().getString(R.string.app_load_btn_load), text(row(app, "GW Mall"), R.id.applist_item_btn_app_state));
	}

	@Test
	public void anInstalledAppOpensAndAnOlderOneOffersTheUpdate() throws Exception {
		UserInfo user = SignedInUser.create("0");
		// The row button depends on the installed version: with these versions Hotel (1.4) shows
		// Open and Travel (0.9) shows Update.
		install("com.example.gwhotel", "GW Hotel", "1.4");
		install("com.example.gwtravel", "GW Travel", "0.9");
		AppDriver app = open(user);
		assertEquals(app.current().getString(R.string.app_load_btn_update), text(row(app, "GW Travel"), R.id.applist_item_btn_app_state));
		View hotel = row(app, "GW Hotel");
		assertEquals(app.current().getString(R.string.app_load_btn_open), text(hotel, R.id.applist_item_btn_app_state));
		Activity list = app.current();
		hotel.findViewById(R.id.applist_item_btn_app_state).performClick();
		app.idle(0);
		// outside() holds intents sent to other apps. The first one launches the hotel package.
		assertEquals("com.example.gwhotel", app.outside().get(0).getComponent().getPackageName());
		// Opening another app also finishes the list screen.
		assertTrue(list.isFinishing());
	}

	/** Waits for the download of url to end in the installer, opened on the file the server sent. */
	static void assertInstallerOpensTheDownload(AppDriver app, String url) throws Exception {
		// Waits up to 50 rounds of 50 ms for the installer intent to leave the app.
		for (int i = 0; i < 50 && app.outside().isEmpty(); i++) {
			app.settle(50);
		}
		// The saved file is named after the last path segment of the URL, for example
		// ".../apk/gwmall.apk" gives "gwmall.apk" in the download folder.
		File apk = new File(Config.getAppDownLoad(), url.substring(url.lastIndexOf('/') + 1));
		// The saved file must match, byte for byte, what the URL serves directly.
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
		Intent install = app.outside().get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// another app opens it through the app's file provider, with leave to read it
		assertEquals("content", install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reads the file back through the content URI, as the installer would, and compares it
		// with the saved file.
		try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
			assertArrayEquals(Files.readAllBytes(apk.toPath()), in.readAllBytes());
		}
	}

	private static AppDriver open(UserInfo user) {
		AppDriver app = new AppDriver();
		SignedInUser.openHome(app);
		AccountActivityTest.openAccount(app);
		app.click("account_rl_appload");
		assertTrue(app.current() instanceof AppLoadActivity);
		app.settle(500);
		return app;
	}

	/** The shown row of the app with this name. */
	private static View row(AppDriver app, String name) {
		// Only rows that have been laid out are children, so a row scrolled out of view is not
		// found.
		ListView list = (ListView) app.view("appload_view_listview");
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(text(list.getChildAt(i), R.id.applist_item_tv_app_name))) {
				return list.getChildAt(i);
			}
		}
		// The error lists the on-screen texts to show which rows were there.
		throw new AssertionError("no row " + name + " in " + app.texts());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Installs another app on the device, with a launcher screen. */
	private static void install(String pkg, String label, String version) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		// Registers the package with the given version name so the list can compare it with the
		// server's version.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
		// A MAIN and LAUNCHER filter lets the package manager resolve a launch intent for the
		// package.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// Any exception from adding the filter is rethrown unchecked, so install declares no
		// throws.
		try {
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
