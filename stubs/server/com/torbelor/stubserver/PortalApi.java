/*
 * Stand-in for the app's server (not app code): the portal site www.portal.example.
 */
package com.torbelor.stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.torbelor.stubserver.Store.User;

/**
 * The portal that the app's web screen shows. POST /member/login signs a wallet account in with its
 * GW number and current token (both RSA-encrypted, as the app sends them) and answers in the JSON
 * envelope with a session cookie; GET /site is the member's home page for that cookie, and a page
 * asking to sign in without it.
 */
class PortalApi {
	static final String COOKIE = "portal_session";

	private final Store store;

	PortalApi(Store store) {
		this.store = store;
	}

	void handle(HttpExchange ex, String path, Map<String, String> p) throws IOException {
		if (path.equals("/member/login")) {
			User u = store.session(store.decrypt(p.get("GWnumber")), store.decrypt(p.get("token")));
			if (u == null) {
				reply(ex, JsonApi.reply("memberLogin", 0, "Sign in with your wallet account", null));
				return;
			}
			String session = store.digits(20);
			store.portalSessions.put(session, u.gw);
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("memberId", u.gw);
			d.put("nickname", u.username);
			ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/");
			reply(ex, JsonApi.reply("memberLogin", 1, "Signed in", d));
		} else if (path.equals("/site")) {
			User u = store.user(store.portalSessions.get(cookie(ex)));
			String body = u == null ? "<h1>Please sign in through the wallet app</h1>"
					: "<h1>Welcome, " + u.username + "</h1><p>Member " + u.gw + "</p>";
			StubServer.send(ex, u == null ? 401 : 200, "text/html; charset=UTF-8",
					("<html><head><title>GW Portal</title></head><body>" + body + "</body></html>")
							.getBytes(StandardCharsets.UTF_8));
		} else {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
		}
	}

	private static void reply(HttpExchange ex, String json) throws IOException {
		StubServer.send(ex, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
	}

	/** The session cookie the request carries, or null. */
	private static String cookie(HttpExchange ex) {
		String header = ex.getRequestHeaders().getFirst("Cookie");
		for (String c : header == null ? new String[0] : header.split(";\\s*")) {
			if (c.startsWith(COOKIE + "=")) {
				return c.substring(COOKIE.length() + 1);
			}
		}
		return null;
	}
}
