/*
 * Starts the portal screen directly from the manifest for a newly created account, with no main
 * screen in between. One test checks that the web view loaded the site with a session the site
 * accepts. The other signs the account in elsewhere first and checks that a message appears and
 * nothing is loaded. Both settle 500 ms so the screen's sign-in has finished before the checks.
 */
package com.torbelor.gwtkey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.SignedInUser;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The portal: signs the saved account in and loads the site with the portal's session. */
@RunWith(RobolectricTestRunner.class)
public class YifenziActivityTest {

	@Test
	public void signsInAndLoadsTheSite() throws Exception {
		SignedInUser user = SignedInUser.newAccount();
		AppDriver app = new AppDriver();
		app.startFromManifest("YifenziActivity");
		app.settle(500);
		// The loading view must be gone by now, showing that the sign-in completed within the
		// settle.
		assertFalse(app.shows("yifenzi_loadingView"));
		String site = "http://www.portal.example/site";
		assertEquals(site, shadowOf((WebView) app.view("yifenzi_webView")).getLastLoadedUrl());
		// what the web view shows there with the session it was given
		URLConnection c = new URL(site).openConnection();
		// The cookie the app left in CookieManager is sent again on a plain connection, so the
		// check proves the session works and not just the URL.
		c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(site));
		try (InputStream in = c.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Member " + user.gwNumber));
		}
	}

	@Test
	public void aTokenNoLongerValidKeepsThePortalsReason() throws Exception {
		SignedInUser user = SignedInUser.newAccount();
		// Signing in from elsewhere makes the token saved for this account invalid before the
		// screen starts.
		SignedInUser.loginElsewhere(user.gwNumber);
		AppDriver app = new AppDriver();
		app.startFromManifest("YifenziActivity");
		app.settle(500);
		assertTrue(app.texts(), app.texts().contains("[Sign in with your wallet account\nContact us if this goes on.]"));
		// With the sign-in refused, the web view must never have been handed any URL.
		assertNull(shadowOf((WebView) app.view("yifenzi_webView")).getLastLoadedUrl());
	}
}
