// Stand-in: the license server for runs and tests on this machine. It refuses every request
// with the invalid-user answer that LicenseResponse parses and never answers VALID. stubs/hosts
// points the host name of LicenseChecker's URL at 127.0.0.1 (-Djdk.net.hosts.file).
package com.valnebex.w.license.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenseServerStandIn {
	/** The refusal sent for every request: error code -4, the invalid user. */
	public static final String REFUSAL = "ERROR:-4,invalid user";

	private static HttpServer server;

	/** Starts answering on 127.0.0.1:80, the port of LicenseChecker's URL. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", LicenseServerStandIn::refuse);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void refuse(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			in.readAllBytes();
		}
		byte[] body = REFUSAL.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("License server stand-in on http://127.0.0.1:80/ answering " + REFUSAL);
	}
}
