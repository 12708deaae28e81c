// Stand-in for the GiantBomb JSON API as the barcode lookup (api/yoopsie: GiantBombGameFinder,
// GiantBombParser) calls it, part of StubServer: search/ (query: games whose name holds it),
// releases/ (filter game:id and platform:id), game/{id}/ and release/{id}/, answered from
// giantbomb.json in the API's JSON with its status fields; an unknown id gets status 101.
package com.elrilin.vgcollectiontracker.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class GiantBombStub implements HttpHandler {

	/** The system property GiantBombURLBuilder reads its base address from. */
	static final String PROPERTY = "vgct.giantbomb.url";
	static final String PATH = "/giantbomb";

	private final JSONObject data;

	GiantBombStub() throws IOException {
		try (InputStream in = GiantBombStub.class.getResourceAsStream("giantbomb.json")) {
			data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(PATH.length());
		Map<String, String> query = StubServer.query(exchange.getRequestURI());
		Matcher one = Pattern.compile("/(game|release)/(\\d+)/?").matcher(path);
		try {
			JSONArray results = new JSONArray();
			if (path.equals("/search/")) {
				String words = query.get("query").toLowerCase(Locale.US);
				for (JSONObject game : list("games")) {
					if (game.getString("name").toLowerCase(Locale.US).contains(words)) {
						results.put(game);
					}
				}
			} else if (path.equals("/releases/")) {
				String filter = "," + query.get("filter") + ",";
				for (JSONObject release : list("releases")) {
					if (filter.contains(",game:" + release.getJSONObject("game").getLong("id") + ",")
							&& (!filter.contains(",platform:") || filter.contains(",platform:" + release.getJSONObject("platform").getLong("id") + ","))) {
						results.put(release);
					}
				}
			} else if (one.matches()) {
				for (JSONObject item : list(one.group(1) + "s")) {
					if (item.getLong("id") == Long.parseLong(one.group(2))) {
						send(exchange, item, 1, 1);
						return;
					}
				}
				send(exchange, results, 0, 101);
				return;
			} else {
				StubServer.send(exchange, 404, "text/plain", new byte[0]);
				return;
			}
			send(exchange, results, results.length(), 1);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private JSONObject[] list(String name) throws JSONException {
		JSONArray array = data.getJSONArray(name);
		JSONObject[] items = new JSONObject[array.length()];
		for (int i = 0; i < items.length; i++) {
			items[i] = array.getJSONObject(i);
		}
		return items;
	}

	private static void send(HttpExchange exchange, Object results, int count, int status) throws JSONException, IOException {
		JSONObject answer = new JSONObject().put("error", status == 1 ? "OK" : "Object Not Found").put("status_code", status)
				.put("limit", 100).put("offset", 0).put("number_of_page_results", count)
				.put("number_of_total_results", count).put("results", results);
		StubServer.send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}
}
