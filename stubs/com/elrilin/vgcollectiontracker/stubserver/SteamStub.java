// Stand-in for Steam's Web API, store API and image host (SteamParser, SteamUtils), part of
// StubServer: answers ISteamUser/ResolveVanityURL (vanityurl), ISteamUser/GetPlayerSummaries
// (steamids), IPlayerService/GetOwnedGames (steamid, include_appinfo) and the store's
// api/appdetails (appids) from steam.json, in Steam's JSON, and serves each app's header.jpg as a
// tiny PNG. Each host is a path below PATH, whose address the app reads from vgct.steam.<host>.url.
package com.elrilin.vgcollectiontracker.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads no key parameter, so every request is answered, whereas Steam's Web API refuses requests
 * that lack a valid key.
 */
final class SteamStub implements HttpHandler {

	static final String PATH = "/steam";
	/** The hosts: the Web API, the store and the image host (system properties vgct.steam.api.url etc.). */
	static final String[] HOSTS = {"api", "store", "cdn"};

	private static final Pattern HEADER = Pattern.compile("/cdn/steam/apps/(\\d+)/header\\.jpg");

	private final JsonArray players;
	private final JsonArray apps;

	SteamStub() throws IOException {
		try (Reader in = new InputStreamReader(SteamStub.class.getResourceAsStream("steam.json"), StandardCharsets.UTF_8)) {
			JsonObject data = JsonParser.parseReader(in).getAsJsonObject();
			players = data.getAsJsonArray("players");
			apps = data.getAsJsonArray("apps");
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(PATH.length());
		Map<String, String> query = StubServer.query(exchange.getRequestURI());
		Matcher header = HEADER.matcher(path);
		if (header.matches() && app(header.group(1)) != null) {
			// The header is sent as a 2x3 one-colour PNG marked image/png, whereas Steam's image
			// host sends the store's JPEG header picture.
			StubServer.send(exchange, 200, "image/png", StubServer.png(Integer.parseInt(header.group(1))));
			return;
		}
		JsonObject answer = new JsonObject();
		JsonObject response = new JsonObject();
		answer.add("response", response);
		switch (path.replaceAll("/$", "")) {
			case "/api/ISteamUser/ResolveVanityURL/v0001":
				JsonObject found = null;
				for (JsonElement player : players) {
					if (vanity(player.getAsJsonObject()).equalsIgnoreCase(String.valueOf(query.get("vanityurl")))) {
						found = player.getAsJsonObject();
					}
				}
				if (found != null) {
					response.add("steamid", found.get("steamid"));
					response.addProperty("success", 1);
				} else {
					response.addProperty("success", 42);
					response.addProperty("message", "No match");
				}
				break;
			case "/api/ISteamUser/GetPlayerSummaries/v0002":
				JsonArray summaries = new JsonArray();
				for (String id : String.valueOf(query.get("steamids")).split(",")) {
					JsonObject player = player(id);
					if (player != null) {
						JsonObject summary = player.deepCopy();
						summary.remove("games");
						summaries.add(summary);
					}
				}
				response.add("players", summaries);
				break;
			case "/api/IPlayerService/GetOwnedGames/v0001":
				JsonObject player = player(query.get("steamid"));
				// a private profile's games are not listed: the response is empty
				if (player != null && player.has("games")) {
					JsonArray games = new JsonArray();
					for (JsonElement game : player.getAsJsonArray("games")) {
						JsonObject owned = game.getAsJsonObject().deepCopy();
						if (!"1".equals(query.get("include_appinfo"))) {
							for (String key : Arrays.asList("name", "img_icon_url", "img_logo_url")) {
								owned.remove(key);
							}
						}
						games.add(owned);
					}
					response.addProperty("game_count", games.size());
					response.add("games", games);
				}
				break;
			case "/store/api/appdetails":
				answer = new JsonObject();
				for (String id : String.valueOf(query.get("appids")).split(",")) {
					JsonObject details = new JsonObject();
					JsonObject app = app(id);
					details.addProperty("success", app != null);
					if (app != null) {
						details.add("data", app);
					}
					answer.add(id, details);
				}
				break;
			default:
				StubServer.send(exchange, 404, "text/plain", new byte[0]);
				return;
		}
		StubServer.send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The custom profile name: the last part of the profile's address. */
	private static String vanity(JsonObject player) {
		String[] parts = player.get("profileurl").getAsString().split("/");
		return parts[parts.length - 1];
	}

	private JsonObject player(String steamId) {
		for (JsonElement player : players) {
			if (player.getAsJsonObject().get("steamid").getAsString().equals(steamId)) {
				return player.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject app(String appId) {
		for (JsonElement app : apps) {
			if (app.getAsJsonObject().get("steam_appid").getAsString().equals(appId)) {
				return app.getAsJsonObject();
			}
		}
		return null;
	}
}
