/*
 * Signs the saved account in at loginUrl in the background, then, on the main thread, hands
 * matching session cookies to the WebView's CookieManager and loads siteUrl. The login result is
 * kept on the activity so that a failure can show its reason.
 */
package com.torbelor.gwtkey.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.bean.YifenziInfo;
import com.torbelor.gwtkey.data.util.AsynTaskBase;
import com.torbelor.gwtkey.data.util.HttpManager;
import com.torbelor.gwtkey.data.util.Json2JavaAdapter;
import com.torbelor.gwtkey.data.util.StringUtils;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.cookie.Cookie;
import org.apache.http.message.BasicNameValuePair;

/**
 * Signs the saved account (GW number and token) in at the portal's loginUrl under the loading view,
 * gives the web view the portal's session cookie and loads siteUrl; when the portal refuses, the
 * loading view keeps its reason.
 */
class PageLoadTask extends AsynTaskBase {
	private YifenziActivity activity;
	private WebView webView;

	PageLoadTask(YifenziActivity activity, LoadingView loadingView, WebView webView) {
		super(loadingView);
		this.activity = activity;
		this.webView = webView;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		// Both the GW number and the token are DES-decrypted from the preferences and then
		// RSA-encrypted before they are posted.
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(activity.decrypt(
				PreferenceUtils.getPrefString(activity, "GwkeyPref", "gwNumber", "")))));
		form.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(activity.decrypt(
				PreferenceUtils.getPrefString(activity, "GwkeyPref", "token", "")))));
		form.add(new BasicNameValuePair("ver", "1"));
		// Stored on the activity so onPostExecute can tell a missing answer from a refusal.
		activity.result = Json2JavaAdapter.getResultObject(activity, HttpManager.posturl(form, activity.loginUrl), 0);
		if (activity.result == null || !TextUtils.equals("1", activity.result.getResultCode())) {
			return 0;
		}
		activity.info = (YifenziInfo) activity.result.getResultData();
		return 1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (result != 1) {
			// A null result means no answer came back, so the network error text is shown;
			// otherwise the portal's reason is shown, with the activity's separator text appended.
			mLoadingView.setLoadText((activity.result == null ? activity.getString(R.string.toast_login_network_err)
					: activity.result.getReason()) + activity.getSeparatorText());
			return;
		}
		String host = Uri.parse(activity.loginUrl).getHost();
		for (Cookie cookie : GwtKeyApp.getCookieStore().getCookies()) {
			if (host.endsWith(cookie.getDomain())) {
				// cookieUrl is overwritten by each matching cookie, so the last match is the one
				// kept.
				activity.cookieUrl = "http://" + cookie.getDomain();
				CookieManager.getInstance().setCookie(activity.cookieUrl,
						cookie.getName() + "=" + cookie.getValue() + "; path=" + cookie.getPath());
			}
		}
		// currentUrl is set before the load starts.
		activity.currentUrl = activity.siteUrl;
		webView.loadUrl(activity.siteUrl);
	}
}
