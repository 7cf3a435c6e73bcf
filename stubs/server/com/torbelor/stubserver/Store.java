/*
 * Stand-in for the app's server (not app code): the state the stand-in keeps.
 */
package com.torbelor.stubserver;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Everything the stand-in server knows: accounts, login tokens, SMS codes, messages, bank cards,
 * card trades and Allinpay orders, consumption and income records, and the seed data (RSA private
 * key, a new account's points, latest version, partner apps, welcome messages, merchants, games,
 * adverts, top-up amounts, the shop's data), phone top-ups, the portal's sessions, and the files
 * posted to the maker's try servers. Lists are kept oldest first; ids grow, so the newest
 * item has the highest id. Tests may read it while the server runs: every public method locks the
 * store, as the request handlers do.
 */
public class Store {

	/** Where avatars and icons live: the server serves them itself (through the app's proxy). */
	public static final String IMG = "http://api.wallet.example/img/";

	/** An account. Several accounts may share one phone. */
	public static class User {
		public String gw;
		public String phone;
		public String pwd;
		/** null until the user sets one. */
		public String payPwd;
		public String username;
		public String avatar;
		public BigDecimal balance = BigDecimal.ZERO;
		/** The token of the current login, null when logged out. */
		public String token;
		/** Time of the last login, ms. */
		public long loginTime;
		/** GW number of the account that recommended this one, or null. */
		public String referrer;
		/** Allinpay member id, given on the first TlianPay/Register. */
		public String tlUserId;
		byte[] codeSecret;
	}

	/** A store behind a payment QR code (seed). */
	public static class Merchant {
		public String gw;
		public String storeName;
		public String code;
	}

	/** A message to one account. Times in unix seconds. */
	public static class Message {
		public long id;
		public String gw;
		public String type;
		public String content;
		public long time;
		public boolean read;
	}

	/**
	 * A record in a list: a consumption record (flag 1 online, 2 offline, 3 hotel) or an income
	 * record (flag 1 gift, 2 earnings).
	 */
	public static class Record {
		public long id;
		public String gw;
		public int flag;
		public String name;
		public String remark;
		public String symbol;
		public String type;
		public String storeCode;
		public BigDecimal money;
		public int status;
		/** ms */
		public long time;
	}

	/** A bank card bound to an account (Umpay). */
	public static class Card {
		public String agreementId;
		public String gw;
		/** "1" debit, "2" credit. */
		public String payType;
		public String last4;
		/** Bank code such as ICBC. */
		public String bankCode;
		public String phone;
	}

	/** A card trade (Umpay Umprepay) or an Allinpay order (TlianPay/Prepay). */
	public static class Trade {
		public String tradeNo;
		public String orderId;
		public String orderTime;
		public String gw;
		public String code;
		public String symbol;
		public BigDecimal amount;
		public boolean paid;
	}

	/** A partner app (seed). */
	public static class App {
		public long id;
		public String name;
		public String icon;
		public String url;
		public String version;
		public String log;
		public String apkName;
		public String remark;
		public long time;
	}

	/** The latest version (seed): version, url, log, forced. */
	String[] version;
	/** Points a registered account starts with (seed). */
	BigDecimal startBalance = BigDecimal.ZERO;
	final List<App> apps = new ArrayList<App>();
	/** The game centre's games (seed). */
	final List<App> games = new ArrayList<App>();
	/** Adverts (seed): place, image name, link. */
	final List<String[]> adverts = new ArrayList<String[]>();
	/** The phone top-up amounts offered (seed). */
	final List<BigDecimal> topups = new ArrayList<BigDecimal>();
	/** Phone top-ups done: phone, amount, by GW number. */
	final List<String[]> topupsDone = new ArrayList<String[]>();
	/** The portal's signed-in sessions: cookie value -> GW number. */
	final Map<String, String> portalSessions = new HashMap<String, String>();
	final Map<String, Merchant> merchants = new LinkedHashMap<String, Merchant>();
	final List<String[]> welcome = new ArrayList<String[]>();
	/** The shop's regions, points packages and rebate share (seed), addresses and authentications. */
	public final MineData mine = new MineData();
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final List<Message> messages = new ArrayList<Message>();
	final List<Record> consumptions = new ArrayList<Record>();
	final List<Record> incomes = new ArrayList<Record>();
	final Map<String, Card> cards = new LinkedHashMap<String, Card>();
	final Map<String, Trade> trades = new HashMap<String, Trade>();
	final Map<String, Trade> tlOrders = new HashMap<String, Trade>();
	/** Files posted to the maker's try servers, by the name they were sent under. */
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** purpose + ":" + phone -> {code, expiry ms} */
	final Map<String, String[]> smsCodes = new HashMap<String, String[]>();
	/** The shop's stores, goods and adverts, and the map service's places (seed). */
	public final ShopData shop = new ShopData();
	private final SecureRandom random = new SecureRandom();
	private PrivateKey privateKey;
	private long seq;

	/** Reads the seed file (format in the file's header). */
	public static Store load(Path seed) throws IOException {
		Store s = new Store();
		long now = System.currentTimeMillis();
		for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
			line = line.trim();
			int colon = line.indexOf(':');
			if (line.isEmpty() || line.startsWith("#") || colon < 0) {
				continue;
			}
			String kind = line.substring(0, colon).trim();
			String[] f = line.substring(colon + 1).trim().split("\\|", -1);
			for (int i = 0; i < f.length; i++) {
				f[i] = f[i].trim();
			}
			if (s.shop.read(kind, f)) {
				continue;
			}
			if (kind.equals("privateKey")) {
				try {
					s.privateKey = KeyFactory.getInstance("RSA").generatePrivate(
							new PKCS8EncodedKeySpec(Base64.getDecoder().decode(f[0])));
				} catch (Exception e) {
					throw new IOException("bad privateKey in " + seed, e);
				}
			} else if (kind.equals("version")) {
				s.version = f;
			} else if (kind.equals("balance")) {
				s.startBalance = new BigDecimal(f[0]);
			} else if (kind.equals("app") || kind.equals("game")) {
				List<App> list = kind.equals("app") ? s.apps : s.games;
				App a = new App();
				a.id = list.size() + 1;
				a.name = f[0];
				a.icon = f[1];
				a.url = f[2];
				a.version = f[3];
				a.log = f[4];
				a.apkName = f[5];
				a.remark = f[6];
				a.time = now;
				list.add(a);
			} else if (kind.equals("banner")) {
				s.adverts.add(f);
			} else if (kind.equals("topup")) {
				for (String amount : f) {
					s.topups.add(new BigDecimal(amount));
				}
			} else if (kind.equals("message")) {
				s.welcome.add(f);
			} else if (kind.equals("merchant")) {
				User u = s.users.get(f[0]);
				if (u == null) {
					u = s.newUser(f[0], f[1], f[2], null);
				}
				Merchant m = new Merchant();
				m.gw = u.gw;
				m.storeName = f[3];
				m.code = f[4];
				s.merchants.put(m.code, m);
			} else {
				s.mine.read(kind, f);
			}
		}
		if (s.privateKey == null) {
			throw new IOException("no privateKey in " + seed);
		}
		return s;
	}

	/** Decrypts a parameter the app encrypted (hex of RSA/ECB/PKCS1Padding); null if it can't. */
	public synchronized String decrypt(String hex) {
		if (hex == null || hex.isEmpty() || hex.length() % 2 != 0) {
			return null;
		}
		try {
			byte[] b = new byte[hex.length() / 2];
			for (int i = 0; i < b.length; i++) {
				b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, privateKey);
			return new String(c.doFinal(b), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	long nextId() {
		return ++seq;
	}

	String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/** Creates an account (GW number given, or a new "GW" + 8 digits) and sends it the welcome messages. */
	User newUser(String gw, String phone, String pwd, String referrer) {
		while (gw == null || users.containsKey(gw)) {
			gw = "GW" + digits(8);
		}
		User u = new User();
		u.gw = gw;
		u.phone = phone;
		u.pwd = pwd;
		u.referrer = referrer;
		u.username = "User" + phone.substring(Math.max(0, phone.length() - 4));
		u.avatar = IMG + gw + ".png";
		u.codeSecret = new byte[20];
		random.nextBytes(u.codeSecret);
		users.put(gw, u);
		long now = System.currentTimeMillis() / 1000;
		for (String[] w : welcome) {
			Message m = new Message();
			m.id = nextId();
			m.gw = gw;
			m.type = w[0];
			m.content = w[1];
			m.time = now;
			messages.add(m);
		}
		return u;
	}

	public synchronized User user(String gw) {
		return gw == null ? null : users.get(gw);
	}

	public synchronized List<User> usersByPhone(String phone) {
		List<User> list = new ArrayList<User>();
		for (User u : users.values()) {
			if (u.phone.equals(phone)) {
				list.add(u);
			}
		}
		return list;
	}

	public synchronized Merchant merchant(String code) {
		return code == null ? null : merchants.get(code);
	}

	/** Starts a new login: a fresh token replaces the old one. */
	String login(User u) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		u.token = sb.toString();
		u.loginTime = System.currentTimeMillis();
		return u.token;
	}

	/** The user whose current token this is (and whose GW number is gw, unless gw is null). */
	User session(String gw, String token) {
		if (token == null || token.isEmpty()) {
			return null;
		}
		for (User u : users.values()) {
			if (token.equals(u.token)) {
				return gw == null || gw.equals(u.gw) ? u : null;
			}
		}
		return null;
	}

	/** Issues a 6-digit SMS code for purpose and phone, valid 10 minutes, and "sends" it to the log. */
	String sendSms(String purpose, String phone) {
		String code = digits(6);
		smsCodes.put(purpose + ":" + phone, new String[] { code,
				String.valueOf(System.currentTimeMillis() + 10 * 60 * 1000L) });
		System.out.println("SMS code for " + phone + ": " + code);
		return code;
	}

	boolean smsMatches(String purpose, String phone, String code) {
		String[] c = smsCodes.get(purpose + ":" + phone);
		return c != null && c[0].equals(code) && System.currentTimeMillis() < Long.parseLong(c[1]);
	}

	void dropSms(String purpose, String phone) {
		smsCodes.remove(purpose + ":" + phone);
	}

	/** The last SMS code sent to this phone, whatever its purpose, or null. */
	public synchronized String lastSmsCode(String phone) {
		String code = null;
		long expiry = 0;
		for (Map.Entry<String, String[]> e : smsCodes.entrySet()) {
			if (e.getKey().endsWith(":" + phone) && Long.parseLong(e.getValue()[1]) > expiry) {
				expiry = Long.parseLong(e.getValue()[1]);
				code = e.getValue()[0];
			}
		}
		return code;
	}

	/** The user's check code for the current minute: 6 digits of an HMAC of the minute. */
	public synchronized String checkCode(String gw) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(users.get(gw).codeSecret, "HmacSHA1"));
			byte[] h = mac.doFinal(ByteBuffer.allocate(8)
					.putLong(System.currentTimeMillis() / 60000).array());
			int o = h[h.length - 1] & 0x0f;
			int n = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8)
					| (h[o + 3] & 0xff);
			return String.format("%06d", n % 1000000);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Adds points to an account, as an operator would. */
	public synchronized void credit(String gw, BigDecimal points) {
		users.get(gw).balance = users.get(gw).balance.add(points);
	}

	/**
	 * Binds a bank card to an account, as the bank's signing step does (the Umpay SDK talks to the
	 * bank, not to this server). Returns the card's agreement id (pay_number).
	 */
	public synchronized String bindCard(String gw, String bankCode, String last4, String phone,
			String payType) {
		Card c = new Card();
		c.agreementId = "AG" + digits(12);
		c.gw = gw;
		c.bankCode = bankCode;
		c.last4 = last4;
		c.phone = phone;
		c.payType = payType;
		cards.put(c.agreementId, c);
		return c.agreementId;
	}

	public synchronized List<Card> cards(String gw) {
		List<Card> list = new ArrayList<Card>();
		for (Card c : cards.values()) {
			if (c.gw.equals(gw)) {
				list.add(c);
			}
		}
		return list;
	}

	/** A new card trade or Allinpay order for amount to the merchant with this code. */
	Trade newTrade(User u, Merchant m, BigDecimal amount, String symbol) {
		Trade t = new Trade();
		t.tradeNo = digits(16);
		t.orderTime = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
		t.orderId = t.orderTime + digits(6);
		t.gw = u.gw;
		t.code = m.code;
		t.symbol = symbol;
		t.amount = amount;
		return t;
	}

	/**
	 * Settles a payment to a merchant: with points the payer's balance pays (by card the bank
	 * does); the merchant's balance gets the amount. Writes an offline consumption record for the
	 * payer and an earnings record for the merchant.
	 */
	void settle(User payer, Merchant m, BigDecimal amount, String symbol, boolean points) {
		long now = System.currentTimeMillis();
		if (points) {
			payer.balance = payer.balance.subtract(amount);
		}
		User shop = users.get(m.gw);
		shop.balance = shop.balance.add(amount);
		Record c = new Record();
		c.id = nextId();
		c.gw = payer.gw;
		c.flag = 2;
		c.name = m.storeName;
		c.storeCode = m.code;
		c.symbol = symbol;
		c.money = amount;
		c.status = 1;
		c.time = now;
		consumptions.add(c);
		Record i = new Record();
		i.id = nextId();
		i.gw = shop.gw;
		i.flag = 2;
		i.type = "2";
		i.name = m.storeName;
		i.remark = (points ? "Points from " : "Card payment from ") + payer.gw;
		i.money = amount;
		i.time = now;
		incomes.add(i);
	}

	/** The account's records with this flag, newest first. */
	public synchronized List<Record> records(List<Record> from, String gw, int flag) {
		List<Record> list = new ArrayList<Record>();
		for (Record r : from) {
			if (r.gw.equals(gw) && r.flag == flag) {
				list.add(0, r);
			}
		}
		return list;
	}

	/** The account's messages, newest first. */
	public synchronized List<Message> messages(String gw) {
		List<Message> list = new ArrayList<Message>();
		for (Message m : messages) {
			if (m.gw.equals(gw)) {
				list.add(0, m);
			}
		}
		return list;
	}

	/**
	 * Records a purchase reported for an account (consumption flag 1 online shop, 2 store, 3 hotel)
	 * or an income paid to it (income flag 1 gift, 2 earnings), as a completed one.
	 */
	public synchronized Record addRecord(String gw, boolean income, int flag, String name,
			BigDecimal money) {
		Record r = new Record();
		r.id = nextId();
		r.gw = gw;
		r.flag = flag;
		r.name = name;
		r.type = "1";
		r.money = money;
		r.status = flag == 2 ? 1 : 2;// offline 1 success; online 2 success, hotel 2 complete
		r.time = System.currentTimeMillis();
		(income ? incomes : consumptions).add(r);
		return r;
	}

	/** Sends a message to an account, as an operator would. */
	public synchronized Message sendMessage(String gw, String content) {
		Message m = new Message();
		m.id = nextId();
		m.gw = gw;
		m.type = "1";
		m.content = content;
		m.time = System.currentTimeMillis() / 1000;
		messages.add(m);
		return m;
	}

	/**
	 * Publishes the latest version, as the seed's version line does (version, URL, change log,
	 * forced "1" or "0"); returns the one it replaces.
	 */
	public synchronized String[] publishVersion(String... fields) {
		String[] old = version;
		version = fields;
		return old;
	}

	/** The phone top-ups done so far, oldest first: phone, amount, GW number of the payer. */
	public synchronized List<String[]> topups() {
		return new ArrayList<String[]>(topupsDone);
	}

	/** The bytes of the file last posted under this name, or null. */
	public synchronized byte[] upload(String name) {
		return uploads.get(name);
	}

	public List<Record> consumptions() {
		return consumptions;
	}

	public List<Record> incomes() {
		return incomes;
	}
}
