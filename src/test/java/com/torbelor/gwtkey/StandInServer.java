package com.torbelor.gwtkey;

import com.torbelor.stubserver.StubServer;

/**
 * Starts the stand-in for the app's server (stubs/server) once per test JVM and points the app's
 * HTTP at it through the JVM proxy settings, as the README's start command does.
 */
public final class StandInServer {
	private static StubServer server;

	private StandInServer() {
	}

	public static synchronized StubServer startForApp() throws java.io.IOException {
		if (server == null) {
			server = StubServer.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}
}
