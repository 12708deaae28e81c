// Stand-in for the image search page (GoogleSearchList), part of StubServer: search?q= answers an
// HTML page with one div.rg_meta JSON per matching image of google_images.txt ("ou" its address,
// "pt" its title, "ow"/"oh" its size), and images/ serves those images as tiny PNGs.
package com.elrilin.vgcollectiontracker.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

final class GoogleImagesStub implements HttpHandler {

	/** The system property GoogleImageSearchQuery reads its base address from. */
	static final String PROPERTY = "vgct.google.url";
	static final String PATH = "/google";

	private final String baseUrl;
	private final List<String[]> images = new ArrayList<>();

	/** Serves under address + PATH and points the app there. */
	GoogleImagesStub(String address) throws IOException {
		baseUrl = address + PATH;
		System.setProperty(PROPERTY, baseUrl);
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				GoogleImagesStub.class.getResourceAsStream("google_images.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null; ) {
				if (!line.startsWith("#") && !line.trim().isEmpty()) {
					images.add(line.split("\t"));
				}
			}
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(PATH.length());
		if (path.startsWith("/images/")) {
			String name = path.substring("/images/".length());
			boolean known = images.stream().anyMatch(image -> image[0].equals(name));
			StubServer.send(exchange, known ? 200 : 404, "image/png", known ? StubServer.png(name.hashCode()) : new byte[0]);
			return;
		}
		if (!path.equals("/search")) {
			StubServer.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		String q = StubServer.query(exchange.getRequestURI()).get("q");
		List<String> words = Arrays.asList((q == null ? "" : q).toLowerCase(Locale.US).split("\\s+"));
		StringBuilder html = new StringBuilder("<html><body>");
		for (String[] image : images) {
			if (words.containsAll(Arrays.asList(image[1].split(" ")))) {
				// Every image reports a fixed size of 2×3 here, whatever size the picture it
				// stands for would have.
				html.append(String.format("<div class=\"rg_meta\">{\"ou\":\"%s/images/%s\",\"pt\":\"%s\",\"ow\":2,\"oh\":3}</div>",
						baseUrl, image[0], image[2]));
			}
		}
		StubServer.send(exchange, 200, "text/html; charset=UTF-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}
}
