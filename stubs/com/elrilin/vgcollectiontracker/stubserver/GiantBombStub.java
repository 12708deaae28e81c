// Stand-in for GiantBomb's JSON API (GiantBombURLBuilder, GiantBombParser), part of StubServer:
// answers api/search/ (query, resources, page, limit), api/releases/ (filter game:ID,platform:ID),
// api/release/ID/, api/game/ID/ and api/images/GUID/ (filter image_tag:TAG) from giantbomb.json in
// GiantBomb's envelope, each result cut to the request's field_list, and serves the images those
// entries name under api/image/SIZE/ as tiny PNGs. A key that giantbomb.json does not list gets
// GiantBomb's answer to an invalid key (HTTP 401, status_code 100), an unknown id its 101.
package com.elrilin.vgcollectiontracker.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers every request from the one JSON document read at construction, one request at a time,
 * and always in JSON: GiantBomb's API reads the format parameter to choose XML or JSON, but this
 * stub ignores it.
 */
final class GiantBombStub implements HttpHandler {

	/** The system properties GiantBombURLBuilder and GiantBombImage read their base addresses from. */
	static final String PROPERTY = "vgct.giantbomb.url";
	static final String IMAGE_PROPERTY = "vgct.giantbomb.image.url";
	static final String PATH = "/giantbomb";

	private final String imageUrl;
	private final JSONObject data;

	GiantBombStub(String baseUrl) throws IOException {
		imageUrl = baseUrl + "/api/image";
		try (InputStream in = GiantBombStub.class.getResourceAsStream("giantbomb.json")) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
			data = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			answer(exchange);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private void answer(HttpExchange exchange) throws IOException, JSONException {
		String[] path = exchange.getRequestURI().getPath().substring(PATH.length()).split("/");
		Map<String, String> query = StubServer.query(exchange.getRequestURI());
		if (path.length < 3 || !path[1].equals("api")) {
			StubServer.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		if (path[2].equals("image")) {
			// Only the last path segment is read, so the size segment is ignored. Every size of an
			// image gets the same 2x3 one-colour PNG, whereas GiantBomb serves the actual picture
			// scaled to the size named.
			String id = path[path.length - 1];
			boolean known = false;
			for (JSONObject item : items("games", "releases")) {
				JSONArray images = item.optJSONArray("images");
				known |= id.equals(item.optString("image"));
				for (int i = 0; images != null && i < images.length(); i++) {
					known |= id.equals(images.getJSONObject(i).getString("id"));
				}
			}
			StubServer.send(exchange, known ? 200 : 404, "image/png", known ? StubServer.png(id.hashCode()) : new byte[0]);
			return;
		}
		if (!contains(data.getJSONArray("api_keys"), query.get("api_key"))) {
			send(exchange, 401, envelope(100, "Invalid API Key", 0, 0, new JSONArray(), 0));
			return;
		}
		Map<String, String> filter = new HashMap<>();
		if (query.containsKey("filter")) {
			for (String pair : query.get("filter").split(",")) {
				filter.put(pair.substring(0, pair.indexOf(':')), pair.substring(pair.indexOf(':') + 1));
			}
		}
		String id = path.length > 3 ? path[3] : null;
		List<JSONObject> found = new ArrayList<>();
		switch (path[2]) {
			case "search":
				String text = query.containsKey("query") ? query.get("query").toLowerCase(Locale.US) : "";
				// Only games are ever searched, so every result's resource_type is game.
				// GiantBomb's search can also return other resource types, such as franchises,
				// characters or people, when resources allows them.
				boolean games = !query.containsKey("resources") || Arrays.asList(query.get("resources").split(",")).contains("game");
				for (JSONObject game : items("games")) {
					if (games && !text.isEmpty() && game.getString("name").toLowerCase(Locale.US).contains(text)) {
						found.add(game);
					}
				}
				break;
			case "releases":
				for (JSONObject release : items("releases")) {
					if (matches(filter.get("game"), release.getJSONObject("game"))
							&& matches(filter.get("platform"), release.getJSONObject("platform"))) {
						found.add(release);
					}
				}
				break;
			case "game":
			case "release":
				for (JSONObject item : items(path[2] + "s")) {
					if (String.valueOf(item.getLong("id")).equals(id) || item.getString("guid").equals(id)) {
						JSONObject result = fields(item, query.get("field_list"));
						send(exchange, 200, envelope(1, "OK", 1, 0, result, 1));
						return;
					}
				}
				send(exchange, 404, envelope(101, "Object Not Found", 0, 0, new JSONArray(), 0));
				return;
			case "images":
				String tag = filter.get("image_tag");
				for (JSONObject game : items("games")) {
					JSONArray images = game.optJSONArray("images");
					for (int i = 0; game.getString("guid").equals(id) && images != null && i < images.length(); i++) {
						String tags = images.getJSONObject(i).getString("tags");
						if (tag == null || Arrays.asList(tags.split(", ")).contains(tag)) {
							found.add(image(images.getJSONObject(i).getString("id")).put("tags", tags));
						}
					}
				}
				break;
			default:
				StubServer.send(exchange, 404, "text/plain", new byte[0]);
				return;
		}
		// Neither limit nor page is capped here, whereas GiantBomb does not let limit exceed its
		// default of 100.
		int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 100;
		int offset = query.containsKey("page") ? (Integer.parseInt(query.get("page")) - 1) * limit
				: query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
		JSONArray results = new JSONArray();
		for (int i = offset; i < found.size() && i < offset + limit; i++) {
			JSONObject result = fields(found.get(i), query.get("field_list"));
			results.put(path[2].equals("search") ? result.put("resource_type", "game") : result);
		}
		send(exchange, 200, envelope(1, "OK", limit, offset, results, found.size()));
	}

	private List<JSONObject> items(String... lists) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		for (String list : lists) {
			JSONArray array = data.getJSONArray(list);
			for (int i = 0; i < array.length(); i++) {
				items.add(array.getJSONObject(i));
			}
		}
		return items;
	}

	private static boolean matches(String filterId, JSONObject object) throws JSONException {
		return filterId == null || filterId.equals(String.valueOf(object.getLong("id")));
	}

	private static boolean contains(JSONArray array, String value) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (array.getString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** The item with only the fields of the list (all when there is none); image ids become image objects. */
	private JSONObject fields(JSONObject item, String fieldList) throws JSONException {
		List<String> fields = fieldList != null ? Arrays.asList(fieldList.split(",")) : null;
		JSONObject result = new JSONObject();
		for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
			String key = keys.next();
			if (!key.equals("images") && (fields == null || fields.contains(key))) {
				result.put(key, key.equals("image") ? image(item.getString(key)) : item.get(key));
			}
		}
		return result;
	}

	private JSONObject image(String id) throws JSONException {
		return new JSONObject().put("super_url", imageUrl + "/scale_large/" + id)
				.put("thumb_url", imageUrl + "/scale_avatar/" + id).put("original_url", imageUrl + "/original/" + id);
	}

	private static JSONObject envelope(int status, String error, int limit, int offset, Object results, int total)
			throws JSONException {
		int count = results instanceof JSONArray ? ((JSONArray) results).length() : 1;
		return new JSONObject().put("error", error).put("limit", limit).put("offset", offset)
				.put("number_of_page_results", count).put("number_of_total_results", total)
				.put("status_code", status).put("results", results).put("version", "1.0");
	}

	private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
		StubServer.send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}
}
