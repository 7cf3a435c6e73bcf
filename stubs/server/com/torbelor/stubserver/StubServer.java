/*
 * Stand-in for the app's server (not app code): the HTTP server the app reaches through its proxy.
 */
package com.torbelor.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * A plain HTTP server on 127.0.0.1 that the app reaches as its HTTP proxy (http.proxyHost /
 * http.proxyPort), so requests arrive with the full URL. It routes on host and path (double
 * slashes folded): api.wallet.example goes to {@link JsonApi} and serves /img/&lt;name&gt;.png
 * and /apk/&lt;name&gt;.apk (the partner apps, games and the app's updates), its /sku/ paths go to {@link ShopApi};
 * api.map.example (the map service the Baidu stand-in asks) goes to ShopApi's map half;
 * www.portal.example (the portal site) goes to {@link PortalApi}; api.keyservice.example goes to {@link XmlApi}.
 * An IP-address host is one of the try servers of the maker's library (com.or): it keeps the file
 * of a multipart post and answers any other request with a file drawn from the path. Anything else
 * is 404. Parameters come from the form body (and the query). Requests are handled one at a time,
 * holding the store's lock.
 */
public class StubServer {

	/** The seed file, relative to the project folder (the working directory of the tests). */
	public static final String SEED = "stubs/server/seed.txt";

	private final HttpServer http;
	private final Store store;

	private StubServer(HttpServer http, Store store) {
		this.http = http;
		this.store = store;
	}

	/** Starts on 127.0.0.1:port (0 picks a free port) with the seed named by -Dstubserver.seed or SEED. */
	public static StubServer start(int port) throws IOException {
		return start(port, System.getProperty("stubserver.seed", SEED));
	}

	public static StubServer start(int port, String seed) throws IOException {
		final Store store = Store.load(Paths.get(seed));
		final JsonApi json = new JsonApi(store);
		final XmlApi xml = new XmlApi(store);
		final PortalApi portal = new PortalApi(store);
		final ShopApi shop = new ShopApi(store);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex, store, json, xml, shop, portal);
				} catch (RuntimeException e) {
					e.printStackTrace();
					send(ex, 500, "text/plain", new byte[0]);
				}
			}
		});
		http.start();
		System.out.println("Stand-in server on 127.0.0.1:" + http.getAddress().getPort());
		return new StubServer(http, store);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public Store store() {
		return store;
	}

	public void stop() {
		http.stop(0);
	}

	/** Runs on its own: java com.torbelor.stubserver.StubServer [port (8089)] [seed file]. */
	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : SEED);
	}

	private static void serve(HttpExchange ex, Store store, JsonApi json, XmlApi xml,
			ShopApi shop, PortalApi portal) throws IOException {
		URI uri = ex.getRequestURI();
		String host = uri.getHost();
		if (host == null) {
			host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "");
		}
		String path = uri.getPath() == null ? "/" : uri.getPath().replaceAll("/{2,}", "/");
		Map<String, String> params = new HashMap<String, String>();
		form(uri.getRawQuery(), params);
		InputStream in = ex.getRequestBody();
		byte[] body = in.readAllBytes();
		String ctype = ex.getRequestHeaders().getFirst("Content-Type");
		boolean multipart = ctype != null && ctype.startsWith("multipart/form-data");
		if (!multipart) {
			form(new String(body, StandardCharsets.UTF_8), params);
		}
		String reply = null;
		String type = "application/json; charset=UTF-8";
		if (host.equalsIgnoreCase("api.wallet.example")) {
			if (path.matches("/img/[A-Za-z0-9_.-]+\\.png")) {
				System.out.println("server: " + host + path);
				send(ex, 200, "image/png", png(path));
				return;
			}
			if (path.matches("/apk/[A-Za-z0-9_.-]+\\.apk")) {
				System.out.println("server: " + host + path);
				send(ex, 200, "application/vnd.android.package-archive", apk(path));
				return;
			}
			synchronized (store) {
				reply = path.startsWith("/sku/") ? shop.handle(path, params) : json.handle(path, params);
				reply = reply == null && path.startsWith("/sku/") ? new OrderApi(store).handle(path, params) : reply;
			}
		} else if (host.equalsIgnoreCase("api.map.example")) {
			synchronized (store) {
				reply = shop.handleMap(path, params);
			}
		} else if (host.matches("[0-9.]+")) {
			System.out.println("server: " + host + path);
			if (multipart) {
				synchronized (store) {
					keepUpload(ctype, body, store);
				}
				send(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/octet-stream", apk(path));
			}
			return;
		} else if (host.equalsIgnoreCase("www.portal.example")) {
			System.out.println("server: " + host + path);
			synchronized (store) {
				portal.handle(ex, path, params);
			}
			return;
		} else if (host.equalsIgnoreCase("api.keyservice.example")) {
			type = "text/xml; charset=UTF-8";
			synchronized (store) {
				reply = xml.handle(path, params);
			}
		}
		System.out.println("server: " + host + path + (reply == null ? " -> 404" : ""));
		if (reply == null) {
			send(ex, 404, "text/plain", new byte[0]);
		} else {
			send(ex, 200, type, reply.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Keeps each file part of a multipart body under its filename. */
	private static void keepUpload(String type, byte[] body, Store store) {
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (int at = text.indexOf(boundary); at >= 0;) {
			int next = text.indexOf("\r\n" + boundary, at + boundary.length());
			int head = text.indexOf("\r\n\r\n", at);
			int name = text.indexOf("filename=\"", at);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			if (name >= 0 && name < head) {
				name += 10;
				store.uploads.put(text.substring(name, text.indexOf('"', name)),
						java.util.Arrays.copyOfRange(body, head + 4, next));
			}
			at = next + 2;
		}
	}

	private static void form(String s, Map<String, String> params) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
					URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body)
			throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The file behind an APK or download URL: 48 KiB of bytes drawn from the name, the same on every request. */
	static byte[] apk(String name) {
		byte[] b = new byte[48 * 1024];
		new java.util.Random(name.hashCode()).nextBytes(b);
		return b;
	}

	/** A 64x64 PNG: a disc in a colour taken from the name, on white. */
	static byte[] png(String name) throws IOException {
		int size = 64;
		int rgb = name.hashCode() & 0xffffff;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0);
			for (int x = 0; x < size; x++) {
				int dx = x - size / 2;
				int dy = y - size / 2;
				boolean in = dx * dx + dy * dy < (size / 2 - 2) * (size / 2 - 2);
				raw.write(in ? rgb >> 16 : 255);
				raw.write(in ? (rgb >> 8) & 0xff : 255);
				raw.write(in ? rgb & 0xff : 255);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		DeflaterOutputStream d = new DeflaterOutputStream(z);
		d.write(raw.toByteArray());
		d.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		byte[] ihdr = { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 };
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data)
			throws IOException {
		int n = data.length;
		out.write(new byte[] { (byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n });
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c });
	}
}
