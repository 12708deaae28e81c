// Stand-in for TheGamesDB's legacy XML API (TheGamesDBParser), part of StubServer: answers
// api/GetGamesList.php (name, platform name), api/GetPlatformGames.php (platform id), api/GetGame.php
// (id, or name and platform name) and api/GetArt.php (id) from the games in thegamesdb.xml, in the
// API's XML, and serves the art those games name under banners/ as tiny PNGs.
package com.elrilin.vgcollectiontracker.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Answers from the games parsed once at construction, one request at a time. The art it serves is
 * not the pictures TheGamesDB held but a one-colour 2x3 PNG per file name.
 */
final class TheGamesDBStub implements HttpHandler {

	/** The system property TheGamesDBParser reads its base address from. */
	static final String PROPERTY = "vgct.thegamesdb.url";
	static final String PATH = "/thegamesdb";

	private final String baseUrl;
	private final DocumentBuilder builder;
	private final List<Element> games = new ArrayList<>();
	private final Set<String> art = new HashSet<>();

	TheGamesDBStub(String baseUrl) throws IOException {
		this.baseUrl = baseUrl;
		try (InputStream in = TheGamesDBStub.class.getResourceAsStream("thegamesdb.xml")) {
			builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			NodeList list = builder.parse(in).getElementsByTagName("Game");
			for (int i = 0; i < list.getLength(); i++) {
				Element game = (Element) list.item(i);
				games.add(game);
				NodeList images = game.getElementsByTagName("Images").item(0).getChildNodes();
				for (int j = 0; j < images.getLength(); j++) {
					if (images.item(j) instanceof Element) {
						Element image = (Element) images.item(j);
						Node original = image.getElementsByTagName("original").item(0);
						art.add((original != null ? original : image).getTextContent().trim());
					}
				}
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(PATH.length());
		Map<String, String> query = StubServer.query(exchange.getRequestURI());
		if (path.startsWith("/banners/")) {
			String image = path.substring("/banners/".length());
			// A thumb/ path is accepted for any listed art and gives the same 2x3 PNG as the full
			// picture, since the colour comes from the name with thumb/ removed. TheGamesDB served
			// a smaller thumbnail image instead.
			if (art.contains(image) || art.contains(image.replace("thumb/", ""))) {
				StubServer.send(exchange, 200, "image/png", StubServer.png(image.replace("thumb/", "").hashCode()));
			} else {
				StubServer.send(exchange, 404, "text/plain", new byte[0]);
			}
			return;
		}
		if (!path.matches("/api/(GetGamesList|GetPlatformGames|GetGame|GetArt)\\.php")) {
			StubServer.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		Document answer = builder.newDocument();
		Element data = (Element) answer.appendChild(answer.createElement("Data"));
		String name = query.get("name");
		String platform = query.get("platform");
		for (Element game : games) {
			boolean byName = name != null && text(game, "GameTitle").toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US))
					&& (platform == null || platform.equals(text(game, "Platform")));
			boolean byId = text(game, "id").equals(query.get("id"));
			switch (path) {
				case "/api/GetGamesList.php":
					if (byName) {
						copy(data, game, "id", "GameTitle", "ReleaseDate", "Platform");
					}
					break;
				case "/api/GetPlatformGames.php":
					if (text(game, "PlatformId").equals(platform)) {
						Element item = copy(data, game, "id", "GameTitle", "ReleaseDate");
						item.appendChild(answer.createElement("thumb")).setTextContent(thumb(game));
					}
					break;
				case "/api/GetGame.php":
					if (byId || byName) {
						data.appendChild(answer.importNode(game, true));
					}
					break;
				case "/api/GetArt.php":
					if (byId) {
						data.appendChild(answer.importNode(game.getElementsByTagName("Images").item(0), true));
					}
					break;
			}
		}
		if (path.equals("/api/GetGame.php") || path.equals("/api/GetArt.php")) {
			Element base = answer.createElement("baseImgUrl");
			base.setTextContent(baseUrl + "/banners/");
			data.insertBefore(base, data.getFirstChild());
		}
		StringWriter xml = new StringWriter();
		try {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(answer), new StreamResult(xml));
		} catch (Exception e) {
			throw new IOException(e);
		}
		StubServer.send(exchange, 200, "text/xml; charset=UTF-8", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String text(Element game, String tag) {
		Node node = game.getElementsByTagName(tag).item(0);
		return node != null ? node.getTextContent().trim() : "";
	}

	private static String thumb(Element game) {
		NodeList boxart = game.getElementsByTagName("boxart");
		for (int i = 0; i < boxart.getLength(); i++) {
			if ("front".equals(((Element) boxart.item(i)).getAttribute("side"))) {
				return ((Element) boxart.item(i)).getAttribute("thumb");
			}
		}
		return "";
	}

	private static Element copy(Element data, Element game, String... tags) {
		Document answer = data.getOwnerDocument();
		Element item = (Element) data.appendChild(answer.createElement("Game"));
		for (String tag : tags) {
			item.appendChild(answer.createElement(tag)).setTextContent(text(game, tag));
		}
		return item;
	}
}
