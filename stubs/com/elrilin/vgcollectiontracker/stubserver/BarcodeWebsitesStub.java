// Stand-in for the barcode websites of the BarcodeWebsite table (WebsiteTitle's hosts), part of
// StubServer. Their pages are reached through links of the Google stand-in at the sites' own
// addresses, so StubServer serves them as the web: a browser (the test, in the WebView's place)
// asks it as its HTTP proxy, and this handler answers by the request's host and path with that
// page of barcodewebsites.xml, titled in the site's format that BarcodeSearchActivity reads.
package com.elrilin.vgcollectiontracker.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

final class BarcodeWebsitesStub implements HttpHandler {

	/** The pages by host and path. */
	private final Map<String, Element> pages = new HashMap<>();

	BarcodeWebsitesStub() throws IOException {
		try (InputStream in = BarcodeWebsitesStub.class.getResourceAsStream("barcodewebsites.xml")) {
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("Page");
			for (int i = 0; i < list.getLength(); i++) {
				URI url = URI.create(((Element) list.item(i)).getAttribute("url"));
				pages.put(url.getHost() + url.getPath(), (Element) list.item(i));
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestURI().getHost();
		if (host == null) {
			host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		}
		Element page = pages.get(host + exchange.getRequestURI().getPath());
		if (page == null) {
			StubServer.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		String title = StubServer.html(page.getAttribute("title"));
		// Each page here is only a title, a heading and one paragraph, unlike the real sites' full
		// pages.
		String html = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>"
				+ StubServer.html(page.getTextContent().trim()) + "</p></body></html>";
		StubServer.send(exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}
}
