// Stand-in for the web services the app talks to, which are out of reach here (see the README): one
// small local HTTP server (the JDK's com.sun.net.httpserver) on 127.0.0.1 and a free port, for
// tests and runs. Each service is a handler under its own path that answers the endpoints the app
// calls from a small data file beside its class, and start() points the app at it by setting the
// system property the app reads that service's base address from. Another service: a handler class
// like TheGamesDBStub and one line in start(). Pages the app reaches only through links (the barcode
// websites) keep their own addresses: the root handler serves them by host, to a browser that asks
// this server as its HTTP proxy.
package com.elrilin.vgcollectiontracker.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StubServer {

	private static HttpServer server;

	private StubServer() {
	}

	/** Starts the server once (later calls keep the running one) and returns its address. */
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread thread = new Thread(r, "stub-server");
				thread.setDaemon(true);
				return thread;
			}));
			String address = "http://127.0.0.1:" + server.getAddress().getPort();
			System.setProperty(TheGamesDBStub.PROPERTY, address + TheGamesDBStub.PATH);
			server.createContext(TheGamesDBStub.PATH, new TheGamesDBStub(address + TheGamesDBStub.PATH));
			System.setProperty(GiantBombStub.PROPERTY, address + GiantBombStub.PATH + "/api/");
			System.setProperty(GiantBombStub.IMAGE_PROPERTY, address + GiantBombStub.PATH + "/api/image");
			server.createContext(GiantBombStub.PATH, new GiantBombStub(address + GiantBombStub.PATH));
			System.setProperty(GoogleStub.PROPERTY, address + GoogleStub.PATH);
			GoogleStub web = new GoogleStub();
			GoogleImagesStub images = new GoogleImagesStub(address);
			// one Google: image searches (tbm=isch) and their images go to the image search
			server.createContext(GoogleStub.PATH, exchange -> {
				String uri = exchange.getRequestURI().toString();
				(uri.contains("tbm=isch") || uri.startsWith(GoogleImagesStub.PATH + "/images/") ? images : web).handle(exchange);
			});
			server.createContext("/", new BarcodeWebsitesStub()); // the web: the server as a proxy
			for (String host : SteamStub.HOSTS) {
				System.setProperty("vgct.steam." + host + ".url", address + SteamStub.PATH + "/" + host);
			}
			server.createContext(SteamStub.PATH, new SteamStub());
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Stops the server; the app's base addresses keep pointing at it, so requests then fail. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	static Map<String, String> query(URI uri) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<>();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** A 2x3 PNG of one colour, made from the seed. */
	static byte[] png(int seed) throws IOException {
		int rgb = (seed * 0x9E3779B1) >>> 8;
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream out = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < 3; y++) {
				out.write(0);
				for (int x = 0; x < 2; x++) {
					out.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
				}
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(png);
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(2).putInt(3).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.writeInt(data.length);
		out.write(name);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
