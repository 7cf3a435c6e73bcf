package com.torbelor.gwtkey.data.util;

import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.uitl.LogManager;

import java.net.ProxySelector;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP access to the servers: form POSTs that return the reply text, and GETs that return image
 * bytes. Cookies are kept across requests in GwtKeyApp's CookieStore, and requests go through the
 * system proxy settings.
 */
public class HttpManager {
	private static final String CHARSET = "UTF-8";
	private static final int TIMEOUT = 20 * 1000;// 连接、读取超时

	/**
	 * POST提交表单(UTF-8)
	 * @param params 参数
	 * @param url 地址
	 * @return 返回的内容，失败时为""
	 */
	public static String posturl(List<NameValuePair> params, String url) {
		String result = "";
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params, CHARSET));
			byte[] data = execute(httpPost);
			if (data != null) {
				result = new String(data, CHARSET);
			}
		} catch (Exception e) {
			LogManager.writeErrorLog(e.toString());
			result = "";
		}
		return result;
	}

	/**
	 * GET获取图片
	 * @param url 地址
	 * @return 图片数据，失败时为null
	 */
	public static byte[] getImage(String url) {
		byte[] data = null;
		try {
			data = execute(new HttpGet(url));
		} catch (Exception e) {
			LogManager.writeErrorLog(e.toString());
			data = null;
		}
		return data;
	}

	/**
	 * GET获取图片，参数拼接在地址后
	 * @param params 参数，可为null
	 * @param url 地址
	 * @return 图片数据，失败时为null
	 */
	public static byte[] getImage(List<NameValuePair> params, String url) {
		if (params != null && !params.isEmpty()) {
			url = url + (url.contains("?") ? "&" : "?")
					+ URLEncodedUtils.format(params, CHARSET);
		}
		return getImage(url);
	}

	/**
	 * 执行请求，带上保存的cookie，请求后保存cookie
	 * @return 状态码200时返回的内容，否则为null
	 */
	private static byte[] execute(HttpUriRequest request) throws Exception {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
			HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
			// 使用系统代理设置(http.proxyHost/http.proxyPort)
			client.setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()));
			if (GwtKeyApp.getCookieStore() != null) {
				client.setCookieStore(GwtKeyApp.getCookieStore());
			}
			HttpResponse response = client.execute(request);
			GwtKeyApp.setCookieStore(client.getCookieStore());
			byte[] data = null;
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				data = EntityUtils.toByteArray(response.getEntity());
			}
			return data;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
