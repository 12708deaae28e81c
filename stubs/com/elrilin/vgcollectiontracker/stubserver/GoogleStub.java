// Stand-in for Google's web search (the search page BarcodeSearchActivity opens with the query of
// GoogleQueryBuilder), part of StubServer: search?q= lists the pages of google.xml whose title and
// text hold every word of the query, only those on the query's site: hosts when it names any, as
// a results page of links; a query nothing matches gets the "did not match" page.
package com.elrilin.vgcollectiontracker.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

final class GoogleStub implements HttpHandler {

	/** The system property Website.GOOGLE reads its base address from. */
	static final String PROPERTY = "vgct.google.url";
	static final String PATH = "/google";

	private final List<Element> results = new ArrayList<>();

	GoogleStub() throws IOException {
		try (InputStream in = GoogleStub.class.getResourceAsStream("google.xml")) {
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("Result");
			for (int i = 0; i < list.getLength(); i++) {
				results.add((Element) list.item(i));
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String q = StubServer.query(exchange.getRequestURI()).get("q");
		if (!exchange.getRequestURI().getPath().equals(PATH + "/search") || q == null) {
			StubServer.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		List<String> words = new ArrayList<>();
		List<String> sites = new ArrayList<>();
		for (String term : q.replaceAll("[()]", " ").trim().split("\\s+")) {
			if (term.startsWith("site:")) {
				sites.add(term.substring("site:".length()));
			} else if (!term.equals("OR")) {
				words.add(term.toLowerCase(Locale.US));
			}
		}
		StringBuilder page = new StringBuilder("<html><head><title>").append(StubServer.html(q))
				.append(" - Google Search</title></head><body>");
		int found = 0;
		for (Element result : results) {
			String url = result.getAttribute("url");
			String text = (result.getAttribute("title") + " " + result.getTextContent()).toLowerCase(Locale.US);
			String host = URI.create(url).getHost();
			boolean onSite = sites.isEmpty();
			for (String site : sites) {
				onSite |= host.equals(site) || host.endsWith("." + site);
			}
			boolean hasWords = true;
			for (String word : words) {
				hasWords &= text.contains(word);
			}
			if (onSite && hasWords) {
				found++;
				page.append("<div class=\"g\"><a href=\"").append(StubServer.html(url)).append("\"><h3>")
						.append(StubServer.html(result.getAttribute("title"))).append("</h3></a><span>")
						.append(StubServer.html(result.getTextContent().trim())).append("</span></div>");
			}
		}
		if (found == 0) {
			page.append("<p>Your search - <b>").append(StubServer.html(q)).append("</b> - did not match any documents.</p>");
		}
		page.append("</body></html>");
		StubServer.send(exchange, 200, "text/html; charset=UTF-8", page.toString().getBytes(StandardCharsets.UTF_8));
	}
}
