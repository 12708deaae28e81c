package com.elrilin.vgcollectiontracker.library.api.thegamesdb;

import static com.elrilin.vgcollectiontracker.library.utils.Utils.isEmpty;
import static com.elrilin.vgcollectiontracker.library.utils.Utils.nonNull;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.api.ApiJsonUtils;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.image.TheGamesDBImage;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.image.TheGamesDBImages;
import com.elrilin.vgcollectiontracker.library.assist.BaseParser;
import com.elrilin.vgcollectiontracker.library.assist.DateValidator;
import com.elrilin.vgcollectiontracker.library.assist.MyDate;
import com.elrilin.vgcollectiontracker.library.assist.TimeOut;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.utils.Utils.MyLog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class TheGamesDBParser extends BaseParser {
	private final static String TAG = TheGamesDBParser.class.getSimpleName();

	private final static String DEFAULT_BASE_URL = "http://legacy.thegamesdb.net";
	/**
	 * Static and overwritten by every parsed response that carries "Data". getImageInfo reads it,
	 * so setBaseImgUrl must run before any art is read. Until then the default base image URL is
	 * used.
	 */
	private static String baseImgUrl;
	/**
	 * Integer.MAX_VALUE keeps every screenshot.
	 */
	private int screenshotDownloadCount = Integer.MAX_VALUE;
	private TheGamesDBWhichGameDetails whichGameDetails;
	private DateValidator dateValidator = new DateValidator();
	private GameValidator gameValidator;
	/**
	 * Static, so every parser instance shares one TimeOut; a later setTimeOut call on any instance
	 * changes the minimum for all of them.
	 */
	private static TimeOut timeOut;

	/**
	 * Creates the shared TimeOut only once, then updates its minimum and hands it to this
	 * instance's connection manager.
	 */
	public void setTimeOut(long minTimeOut) {
		if (timeOut == null) {
			timeOut = new TimeOut();
		}
		timeOut.setMinTimeOut(minTimeOut);
		connManager.setTimeOut(timeOut);
	}

	/**
	 * Gets how many screenshots to download. Default is all.
	 * 
	 * @see #setScreenshotDownloadCount(int)
	 * @return number of screenshots to download
	 */
	public int getScreenshotDownloadCount() {
		return screenshotDownloadCount;
	}

	/**
	 * Sets how many screenshots to download.
	 * 
	 * @param screenshotDownloadCount
	 *            - the amount to download. default is Integer.MAX_VALUE (which
	 *            is downloads all)
	 */
	public void setScreenshotDownloadCount(int screenshotDownloadCount) {
		this.screenshotDownloadCount = screenshotDownloadCount;
	}

	/** Sets the game validator. Default is null. */
	public void setGameValidator(GameValidator gameValidator) {
		this.gameValidator = gameValidator;
	}

	/**
	 * Create a new TheGamesDB.net parser using the specified minimum time out.
	 * 
	 * @param minTimeOut
	 *            - minimum time out to set on the parser
	 */
	public TheGamesDBParser(long minTimeOut) {
		this();
		this.setTimeOut(minTimeOut);
	}

	public TheGamesDBParser() {
	}

	/**
	 * While TGDBDownCache reports the service as down, no request is made. The cached status code
	 * is copied onto the connection manager so that isSuccessfulRequest() reports failure and
	 * callers return null.
	 */
	private String getUrlContent(URL url) throws IOException {
		if (TGDBDownCache.isDown()) {
			connManager.setStatusCode(TGDBDownCache.getStatusCode());
			return null;
		} else {
			try {
				return connManager.getURLContent(url);
			} finally {
				// Runs even when the request throws, so the down cache always sees the latest
				// status code.
				TGDBDownCache.responseCode(getCurrentStatusCode());
			}
		}
	}

	public List<TheGamesDBListObject> getTheGamesDbResultsOld(String gameTitle,
			String platform, int count) throws JSONException, IOException {
		// The title and platform are URL-encoded before concatenation. The platform parameter is
		// omitted when empty.
		gameTitle = Utils.formatToURLQuery(gameTitle);
		platform = Utils.formatToURLQuery(platform);
		URL url = new URL(getBaseUrl() + "/api/GetGamesList.php?name="
				+ gameTitle + (!isEmpty(platform) ? ("&platform=" + platform) : ""));

		if (VGCTApplication.isDeveloperMode()) {
			MyLog.d(TAG, url.toString());
		}
		String content = getUrlContent(url);
		if (connManager.isSuccessfulRequest()) {
			return this.parseGameList(content, count, null);
		} else {
			return null;
		}
	}

	/**
	 * Will fetch a game list matching the game title specified.
	 * 
	 * @param gameTitle
	 *            - title of the game you want to search for
	 * @param count
	 *            - passed on to the list parser
	 * @return returns a list of games in the TheGamesDB form of
	 *         TheGamesDBListObject
	 * @throws IOException
	 * @throws JSONException
	 */
	public List<TheGamesDBListObject> getTheGamesDbResults(String gameTitle,
			String platform, int count) throws JSONException, IOException {
		gameTitle = Utils.formatToURLQuery(gameTitle);
		platform = Utils.formatToURLQuery(platform);
		URL url = new URL(getBaseUrl() + "/api/GetGamesList.php?name="
				+ gameTitle + (!isEmpty(platform) ? ("&platform=" + platform) : ""));
		if (VGCTApplication.isDeveloperMode()) {
			MyLog.d(TAG, url.toString());
		}
		String content = getUrlContent(url);
		if (connManager.isSuccessfulRequest()) {
			return this.parseGameList(content, count, null);
		} else {
			return null;
		}
	}

	public boolean isSuccessfulRequest() {
		return connManager.isSuccessfulRequest();
	}

	/**
	 * Will fetch all games on the specified platform and parse the games from
	 * the request.
	 * 
	 * @param platformId
	 *            - TheGamesDB.net id of platform on which to look for games
	 * 
	 * @return returns a list of games in the TheGamesDB form of
	 *         TheGamesDBListObject
	 * @see TheGamesDBParser#parseGameList(String, int, String)
	 * @throws IOException
	 * @throws JSONException
	 */
	public List<TheGamesDBListObject> getTheGamesDbResults(long platformId,
			String platform) throws IOException, JSONException {
		// The platform name, not the id, is stamped onto every result. Passing null keeps each
		// game's own "Platform" value.
		URL url = new URL(getBaseUrl() + "/api/GetPlatformGames.php?platform="
				+ platformId);
		String urlContent = getUrlContent(url);
		if (connManager.isSuccessfulRequest()) {
			return this.parseGameList(urlContent, 0, platform);
		} else {
			return null;
		}
	}

	/**
	 * Requests the game matching the specified game title and the optional
	 * platform from thegamesdb.net.
	 */
	public TheGamesDBObject getTheGamesDbMostRelevantResult(String gameTitle,
			String platform) throws IOException, JSONException {
		gameTitle = Utils.formatToURLQuery(gameTitle);
		platform = Utils.formatToURLQuery(platform);
		URL url = new URL(getBaseUrl() + "/api/GetGame.php?name=" + gameTitle
				+ (!isEmpty(platform) ? ("&platform=" + platform) : ""));
		String urlContent = getUrlContent(url);
		if (connManager.isSuccessfulRequest()) {
			return this.getMostRelevantGame(urlContent);
		} else {
			return null;
		}
	}

	/**
	 * Shorthand for a title search with a count of 0.
	 */
	public List<TheGamesDBListObject> getTheGamesDbResults(String gameTitle,
			String platform) throws JSONException, IOException {
		return getTheGamesDbResults(gameTitle, platform, 0);
	}

	public TheGamesDBImages getArt(long id) throws JSONException, IOException {
		URL url = new URL(getBaseUrl() + "/api/GetArt.php?id=" + id);
		String urlContent = getUrlContent(url);
		if (connManager.isSuccessfulRequest()) {
			return this.parseOneArt(urlContent);
		} else {
			return null;
		}
	}

	/**
	 * Returns null when the response converts to an empty object or has no "Images". Also updates
	 * the static base image URL from "Data".
	 */
	public TheGamesDBImages parseOneArt(String xmlContent)
			throws JSONException {
		JSONObject joResult = XML.toJSONObject(xmlContent);

		if (VGCTApplication.isDeveloperMode()) {
			Utils.MyLog.d(TAG, "parseOneArt: " + joResult.toString());
		}

		// if there was not data, then return null (nothing from the server was
		// found, no data to give to parser)
		if (isEmpty(joResult))
			return null;

		JSONObject data = joResult.getJSONObject("Data");
		setBaseImgUrl(data);
		JSONObject images = data.optJSONObject("Images");
		if (!isEmpty(images)) {
			return readArtAllDetails(images);
		} else {
			return null;
		}

	}

	/**
	 * Returns an empty container, never null, when there is no image data. A null whichGameDetails
	 * means every kind of art is wanted.
	 */
	TheGamesDBImages readArtAllDetails(JSONObject images)
			throws JSONException {
		final TheGamesDBImages theGamesDBImages = new TheGamesDBImages();

		if (isEmpty(images)) {
			return theGamesDBImages;
		}

		// see if we should download any art
		boolean allSelected = whichGameDetails == null;
		final boolean boxArt = allSelected || whichGameDetails.isBoxArtFrontSelected();
		final boolean boxArtBack = allSelected || whichGameDetails.isBoxArtBackSelected();
		// A count of zero or less turns screenshots off entirely.
		final boolean screenshots = (allSelected || whichGameDetails.isScreenshotsSelected())
				&& screenshotDownloadCount > 0;

		if ((allSelected || boxArt || boxArtBack || screenshots) && !isEmpty(images)) {
			{
				readJson(images.opt("boxart"), (i, index) -> {
                    TheGamesDBImage imgInfo = getImageInfo(i);
                    if (imgInfo.isBack() && boxArtBack
                            || imgInfo.isFront() && boxArt)
                        theGamesDBImages.addImages(imgInfo);
                });
			}

			// screenshots
			{
				// Keeps at most screenshotDownloadCount screenshots in server order. For example,
				// with a count of 3 and 10 screenshots, only the first 3 are kept.
				final List<TheGamesDBImage> theGamesDBScreenshots = new ArrayList<>();
				readJson(images.opt("screenshot"), (scr, index) -> {
                    if (screenshots
                            && theGamesDBScreenshots.size() < screenshotDownloadCount) {
                        theGamesDBScreenshots.add(getImageInfo(scr));
                    }
                });
				theGamesDBImages.addImages(theGamesDBScreenshots);
			}
		}

		return theGamesDBImages;
	}

	/**
	 * Logs a not-found game and returns null, the same result as a failed request.
	 */
	public TheGamesDBObject getOneGame(long id) throws JSONException,
			IOException {
		try {
			return getOneGameOrThrow(id);
		} catch (TheGamesDBGameNotFoundException e) {
			MyLog.e(getClass(), null, e);
			return null;
		}
	}

	/**
	 * Returns null on a failed or skipped request, and throws only when the server answered
	 * without the game.
	 */
	public TheGamesDBObject getOneGameOrThrow(long id) throws JSONException,
			IOException,TheGamesDBGameNotFoundException {
		URL url = new URL(getBaseUrl() + "/api/GetGame.php?id=" + id);
		String urlContent = getUrlContent(url);
		if (connManager.isSuccessfulRequest()) {
			return this.parseOneGame(urlContent, id);
		} else {
			return null;
		}
	}

	/** The system property vgct.thegamesdb.url replaces the address (tests and runs: StubServer). */
	public static String getBaseUrl() {
		return System.getProperty("vgct.thegamesdb.url", DEFAULT_BASE_URL);
	}

	public static String getBaseImgUrl() {
		return baseImgUrl == null ? getBaseUrl() + "/banners/" : baseImgUrl;
	}

	/**
	 * getString throws JSONException when "baseImgUrl" is absent, which aborts the whole parse.
	 */
	private static void setBaseImgUrl(JSONObject data) throws JSONException {
		baseImgUrl = data.getString("baseImgUrl");
	}

	/**
	 * Returns null when the XML converts to an empty object, but throws
	 * TheGamesDBGameNotFoundException when data arrives without a "Game" element, so callers can
	 * tell "no response data" from "no such id". Also stores the response's baseImgUrl statically
	 * before any image URL is built.
	 */
	private TheGamesDBObject parseOneGame(String xmlContent, long id)
			throws JSONException,TheGamesDBGameNotFoundException {

		JSONObject joResult = XML.toJSONObject(xmlContent);

		if (VGCTApplication.isDeveloperMode()) {
			MyLog.d(TAG, "parseonegames: " + joResult.toString());
		}

		// if there was not data, then return null (nothing from the server was
		// found, no data to give to parser)
		if (isEmpty(joResult))
			return null;

		JSONObject data = joResult.getJSONObject("Data");
		setBaseImgUrl(data);

		JSONObject game = data.optJSONObject("Game");

		if (isEmpty(game)) {
			throw new TheGamesDBGameNotFoundException(StringUtils.format("Game (%d) could not be found.",
					new Object[] { id }));
		}else{
			return readGameAllDetails(game);
		}
	}

	private TheGamesDBObject getMostRelevantGame(String xmlContent)
			throws JSONException {

		JSONObject joResult = XML.toJSONObject(xmlContent);

		// if there was not data, then return null (nothing from the server was
		// found, no data to give to parser)
		if (isEmpty(joResult))
			return null;

		JSONObject data = joResult.getJSONObject("Data");

		Object game = data.get("Game");
		return ApiJsonUtils.readJsonReturn(game, g -> {
			try {
				return readGameAllDetails(g);
			} catch (JSONException e) {
				throw TheGamesDBParser.<RuntimeException>rethrow(e);
			}
		});
	}

	/** Rethrows the given exception unchanged, even if it is checked. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Returns null when cancelled, either before parsing or after it. Otherwise it returns the
	 * collected list, which is empty when the response has no "Data".
	 */
	private List<TheGamesDBListObject> parseGameList(String xmlContent,
			int count, String platform) throws JSONException {
		if (isCancelled())
			return null;
		final List<TheGamesDBListObject> theGamesDBListResults = new ArrayList<>();

		JSONObject joResult = XML.toJSONObject(xmlContent);

		// only parse when the server returned data
		if (!isEmpty(joResult)) {
			if (VGCTApplication.isDeveloperMode()) {
				MyLog.d(TAG, joResult.toString(2));
			}

			JSONObject data = joResult.optJSONObject("Data");

			if (data != null) {
				Object game = data.get("Game");

				{
					readJson(game, (g, index) -> {
                        theGamesDBListResults.add(readGameFewDetails(g, count,
                                platform));
                    });
				}
			}
		}

		if (isCancelled())
			return null;
		return nonNull(theGamesDBListResults);
	}

	/**
	 * Entries without a title are returned as null. When a platform name is passed in, it
	 * overrides the one in the response. This is the case for platform listings, where the games
	 * may not carry one.
	 */
	private TheGamesDBListObject readGameFewDetails(JSONObject game, int count,
			String platform) throws JSONException {
		if (isCancelled())
			return null;
		TheGamesDBListObject item = null;
		String title = game.optString("GameTitle", null);

		if (isEmpty(title)) {
			return item;
		}

		if (!isEmpty(game)) {
			item = new TheGamesDBListObject();

			// getLong throws JSONException when "id" is missing, which aborts the whole list
			// parse.
			item.setId(game.getLong("id"));
			item.setTitle(title);

			// TheGamesDBPlatform
			if (platform == null) {
				item.getPlatform().setName(
						game.optString("Platform", null));
			} else {
				item.getPlatform().setName(platform);
			}
			if (isCancelled())
				return null;
			item.setReleaseDate(getReleaseDateObj(game.optString(
					"ReleaseDate", null)));
		}

		return item;

	}

	
	/**
	 * Returns null when the game element is empty, when the validator rejects it, or when the
	 * parse was cancelled before the art was read.
	 */
	private TheGamesDBObject readGameAllDetails(TheGamesDBObject theGamesDBObject, JSONObject game)
			throws JSONException {
		String[] aliases = null;
		if (!isEmpty(game)) {
			// The validator sees the alternate titles before anything is set, and receives null
			// when there are none. The titles it saw are reused below, so they are only extracted
			// again when no validator ran.
			if (gameValidator != null)
				if (!gameValidator.validate(aliases = getAlternativeTitles(game
						.optJSONObject("AlternateTitles"))))
					return null;
			theGamesDBObject.setId(game.optLong("id"));
			boolean selected=whichGameDetails == null;

			// set the details that are selected by the user
			if (selected || whichGameDetails.isTitleSelected())
				theGamesDBObject.setTitle(game.optString("GameTitle", null));

			if (selected
					|| whichGameDetails.isAliasesSelected()) {
				theGamesDBObject
						.setAliases(aliases != null ? aliases : getAlternativeTitles(game
								.optJSONObject("AlternateTitles")));
			}

			if (selected|| whichGameDetails.isDeveloperSelected())
				theGamesDBObject.setDeveloper(game
						.optString("Developer", null));

			if (selected|| whichGameDetails.isPublisherSelected())
				theGamesDBObject
						.setPublisher(game.optString("Publisher", null));

			if (selected || whichGameDetails.isPlatformSelected()) {
				theGamesDBObject.setPlatform(game.optString("Platform", null));
				theGamesDBObject
						.setPlatformId(game.optLong("PlatformId"));
			}

			if (selected|| whichGameDetails.isGenreSelected())
				theGamesDBObject.setGenre(getGenres(game.optJSONObject("Genres")));

			if (selected|| whichGameDetails.isDescriptionSelected())
				theGamesDBObject.setOverview(game.optString("Overview", null));

			if (selected || whichGameDetails.isYearOfReleaseSelected())
				theGamesDBObject.setReleaseDate(getReleaseDateObj(game.optString(
						"ReleaseDate", null)));

			// The "+" is stripped so that, for example, "4+" is stored as 4 players.
			if (selected|| whichGameDetails.isPlayersSelected()) {
				String s = game.optString("Players", null);
				if (!isEmpty(s)) {
					theGamesDBObject.setPlayers(Utils.toInt(s
							.replace("+", "")));
				}
			}

			if (isCancelled())
				return null;
			theGamesDBObject.setTheGamesDBImages(readArtAllDetails(game.optJSONObject("Images")));
		} else {
			theGamesDBObject = null;
		}

		return theGamesDBObject;
		

	}

	/**
	 * org.json's XML conversion yields a JSONArray for repeated "title" elements and a plain value
	 * for a single one, so both shapes are handled. The result is null when there are no titles,
	 * or an array with one entry for a single title.
	 */
	private static String[] getAlternativeTitles(JSONObject alternateTitles) {
		String[] aliases = null;

		if (alternateTitles != null) {
			JSONArray aliasesJArray = alternateTitles.optJSONArray("title");
			if (aliasesJArray != null) {
				if (aliasesJArray.length() > 0) {
					aliases = new String[aliasesJArray.length()];
					for (int i = 0; i < aliasesJArray.length(); i++) {
						aliases[i] = aliasesJArray.optString(i, null);
					}
				}
			} else {
				// check to see if a single "title" exist
				String title = alternateTitles.optString("title", null);
				if (title != null) {
					aliases = new String[] { title };
				}
			}

		}

		if (VGCTApplication.isDeveloperMode()) {
			MyLog.d(TAG, "printing alt titles:");
			Utils.printArray(TAG, aliases);
		}

		return aliases;
	}

	/**
	 * Release dates are expected in MM/dd/yyyy form, for example "03/21/1999".
	 */
	private MyDate getReleaseDateObj(String str) {
		return Utils.getReleaseDateObj(str, dateValidator, "MM/dd/yyyy");
	}

	final TheGamesDBObject readGameAllDetails(JSONObject game)
			throws JSONException {
		return readGameAllDetails(new TheGamesDBObject(), game);
	}

	/**
	 * Uses the nested "original" element's content when present, otherwise the element's own
	 * content. The relative path is appended to getBaseImgUrl().
	 */
	private static TheGamesDBImage getImageInfo(
			JSONObject baseImg) throws JSONException {

		// look for "original" in JSONObject
		JSONObject original = baseImg.optJSONObject("original");
		JSONObject data = original;
		if (data == null)
			data = baseImg;

		String imgUrlPortion = data.getString("content");

		TheGamesDBImage img = null;
		try {
			img = TheGamesDBImage.fromUrl(new URL(TheGamesDBParser
					.getBaseImgUrl() + imgUrlPortion).toString());
		} catch (MalformedURLException e) {
			MyLog.e(TAG, null, e);
		}
		// An unusable URL is logged and then reported as a JSONException, so one bad image aborts
		// the surrounding parse.
		if (img == null)
			throw new JSONException("theGamesDBImage==null: "
					+ data.toString());
		return img;
	}

	/**
	 * Same array-or-single handling as getAlternativeTitles, applied to "genre". The result is
	 * null when there are none.
	 */
	private static String[] getGenres(JSONObject genre) {

		String[] genres = null;

		if (genre != null) {
			JSONArray genreArray = genre.optJSONArray("genre");
			if (genreArray != null) {
				if (genreArray.length() > 0) {
					genres = new String[genreArray.length()];
					for (int i = 0; i < genreArray.length(); i++) {
						genres[i] = genreArray.optString(i, null);
					}
				}
			} else {
				// check to see if a single "genre" exist
				String g = genre.optString("genre", null);
				if (g != null) {
					genres = new String[] { g };
				}
			}

		}

		if (VGCTApplication.isDeveloperMode()) {
			MyLog.d(TAG, "printing genres:");
			Utils.printArray(TAG, genres);
		}

		return genres;
	}

	public TheGamesDBWhichGameDetails getWhichGameDetails() {
		return whichGameDetails;
	}

	public void setWhichGameDetails(
			TheGamesDBWhichGameDetails whichGameDetails) {
		this.whichGameDetails = whichGameDetails;
	}


	public interface GameValidator {
		/**
		 * Validates the game from alternative titles before parsing.
		 * 
		 * @param alternativeTitles
		 *            - the alternative titles TheGamesDB.net uses
		 * @return true if the game should continue to be parsed/parse the game,
		 *         else - false if you do NOT want to parse /stop parsing the
		 *         game from the JSON
		 */
		boolean validate(String[] alternativeTitles);
	}


}
