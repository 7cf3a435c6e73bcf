/*
 * Stand-in for the app's server (not app code): the older XML API on api.keyservice.example.
 */
package com.torbelor.stubserver;

import java.util.Map;

import com.torbelor.stubserver.Store.User;

/**
 * The two XML calls the app makes through SecurityUtil (binding a new phone): /token/sendcode and
 * /token/Changephonenumbers. Replies are what Dom4jXmlAdapter parses: a root with an ActionType
 * attribute and resultCode / resultDesc children. All parameters arrive RSA-encrypted.
 */
public class XmlApi {

	private final Store store;

	public XmlApi(Store store) {
		this.store = store;
	}

	/** The reply for a path, or null for a path it doesn't serve. */
	public String handle(String path, Map<String, String> p) {
		if (path.equals("/token/sendcode")) {
			String phone = rsa(p, "phone");
			if (!phone.matches("\\+?\\d{6,15}")) {
				return reply("sendcode", 0, "Invalid phone number");
			}
			store.sendSms("bind", phone);
			return reply("sendcode", 1, "Code sent");
		}
		if (path.equals("/token/Changephonenumbers")) {
			String a = "Changephonenumbers";
			User u = store.session(rsa(p, "GWnumber"), rsa(p, "token"));
			if (u == null) {
				return reply(a, -1, "Login expired, please log in again");
			}
			String phone = rsa(p, "newPhone");
			if (!store.smsMatches("bind", phone, rsa(p, "code"))) {
				return reply(a, 0, "Wrong verification code");
			}
			store.dropSms("bind", phone);
			u.phone = phone;
			return reply(a, 1, "Phone number changed");
		}
		return null;
	}

	private String rsa(Map<String, String> p, String name) {
		String v = store.decrypt(p.get(name));
		return v == null ? "" : v;
	}

	private static String reply(String action, int code, String desc) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Response ActionType=\"" + action
				+ "\"><resultCode>" + code + "</resultCode><resultDesc>" + escape(desc)
				+ "</resultDesc></Response>";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
