/*
 * Fetches game, release and image data from the Giant Bomb web API and turns the JSON replies into
 * the app's Giant Bomb model objects. Each public fetch method builds a URL with
 * GiantBombURLBuilder, downloads it through the inherited connection manager, and parses the reply
 * only when that manager reports a successful request; otherwise it returns null. Parsing runs
 * through a chain of read methods, each filling one level of the model hierarchy before calling
 * the next. The optional GiantBombWhichDetails set on the parser narrows the fields asked for in
 * single-game and single-release requests, so it must be set before those calls.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseGame;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseGame1;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseObject;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseObject1;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseObject2;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseObject3;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseRelease;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombGame;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombGenre;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombImage;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombImages;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombList;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombPlatform;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRegion;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.assist.BaseParser;
import com.elrilin.vgcollectiontracker.library.assist.DateValidator;
import com.elrilin.vgcollectiontracker.library.assist.MyDate;
import com.elrilin.vgcollectiontracker.library.assist.TimeOut;
import com.elrilin.vgcollectiontracker.library.database.table.AssociationTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiantBombParser extends BaseParser {
    private static final int DEFAULT_LIMIT = 20;
    /**
     * Field list for the releases of one game, used by getMultipleReleasesURL. Each argument may
     * itself hold several comma-separated names, because combine only joins the arguments with
     * commas.
     */
    private static final String MULTIPLE_RELEASES_FIELD_LIST = combine(
        "expected_release_day,expected_release_month,expected_release_quarter,expected_release_year",
        "release_date",
        "id",
        "name",
        "image",
        "region",
        "platform",
        "product_code_value"
    );
    /**
     * Full field list for one release, used only when no GiantBombWhichDetails has been set;
     * otherwise buildOneItemFieldList builds a narrower list.
     */
    private static final String ONE_RELEASE_FIELD_LIST = combine(
        "developers",
        "publishers",
        "id",
        "guid",
        "name",
        "maximum_players,minimum_players",
        "platform",
        "region",
        "product_code_value",
        "image",
        "release_date",
        "expected_release_day,expected_release_month,expected_release_quarter,expected_release_year"
    );
    /**
     * Field list for search results, used by getMultipleGamesURLAlt, enough for the list entries
     * that readBaseGame1 fills.
     */
    private static final String MULTIPLE_GAMES_FIELD_LIST = combine(
        "expected_release_day,expected_release_month,expected_release_quarter,expected_release_year",
        "original_release_date",
        "id",
        "name",
        "image",
        "platforms",
        "aliases"
    );
    /**
     * Full field list for one game, used only when no GiantBombWhichDetails has been set.
     */
    private static final String ONE_GAME_FIELD_LIST = combine(
        "expected_release_day,expected_release_month,expected_release_quarter,expected_release_year",
        "guid",
        "original_release_date",
        "id",
        "name",
        "image",
        "image_tags",
        "platforms",
        "developers",
        "publishers",
        "franchises",
        "description",
        "deck",
        "genres",
        "themes",
        "aliases"
    );
    /**
     * One static TimeOut object serves every parser instance, and the constructor hands it to each
     * instance's connection manager.
     */
    private static final TimeOut timeOut = new TimeOut(1000L);
    /**
     * Null by default, which makes buildOneItemFieldList ask for the full constant field lists.
     */
    private GiantBombWhichDetails whichDetails;
    private DateValidator dateValidator = new DateValidator();
    /**
     * Used by readGenres to swap a genre id for a list of genres.
     */
    private GBGenreRef genreRef = new GBGenreRef();

    public GiantBombParser() {
        connManager.setTimeOut(timeOut);
    }

    public GiantBombWhichDetails getWhichDetails() {
        return whichDetails;
    }

    private static String combine(String... fields) {
        return TextUtils.join(",", fields);
    }

    /**
     * Builds the field list for one game (release false) or one release (release true). With a
     * selection, id and guid are always requested and each other field only if its detail is
     * selected. For example, a game request with only title and description selected yields
     * "id,guid,name,description,deck".
     */
    private String buildOneItemFieldList(boolean release) {
        String fieldString;
        if(whichDetails == null) {
            fieldString =  release ? ONE_RELEASE_FIELD_LIST : ONE_GAME_FIELD_LIST;
        } else {
            List<String> fields = new ArrayList<>();
            fields.add("id");
            fields.add("guid");
            if(whichDetails.isSelected("title")) {
                fields.add("name");
            }
            if(whichDetails.isSelected("aliases")) {
                fields.add("aliases");
            }
            if(whichDetails.isSelected("release_date")) {
                fields.add(release ? "release_date" : "original_release_date");
            }
            if(whichDetails.isSelected(AssociationTable.GAME_DEVELOPER_TABLE)) {
                fields.add("developers");
            }
            if(whichDetails.isSelected(AssociationTable.GAME_THEME_TABLE)) {
                fields.add("themes");
            }
            if(whichDetails.isSelected(AssociationTable.GAME_PUBLISHER_TABLE)) {
                fields.add("publishers");
            }
            if(whichDetails.isSelectedImages()) {
                fields.add("image_tags");
            }
            if(whichDetails.isSelected("front_cover")) {
                fields.add("image");
            }
            if(release) {
                if(whichDetails.isSelected("players")) {
                    // One entry holding two field names; once joined it yields both
                    // maximum_players and minimum_players.
                    fields.add("maximum_players,minimum_players");
                }
                if(whichDetails.isSelected("barcode")) {
                    fields.add("product_code_value");
                }
                if(whichDetails.isSelected(Table.REGION_CODES)) {
                    fields.add("region");
                }
                if(whichDetails.isSelected(Table.PLATFORMS)) {
                    fields.add("platform");
                }
            } else {
                if(whichDetails.isSelected(AssociationTable.GAME_FRANCHISE_TABLE)) {
                    fields.add("franchises");
                }
                if(whichDetails.isSelected(AssociationTable.GAME_GENRE_TABLE)) {
                    fields.add("genres");
                }
                // The deck is requested with the description because readBaseObject1 stores it as
                // the short description.
                if(whichDetails.isSelected("description")) {
                    fields.add("description");
                    fields.add("deck");
                }
            }
            fieldString = TextUtils.join(",", fields);
        }
        return fieldString;
    }

    /**
     * Runs a keyword search for games, one page at a time. The platformId is not sent in the URL;
     * during parsing it only limits which platforms each game keeps, so games on other platforms
     * still come back with an empty platform list. Returns null when the request fails, otherwise
     * the result list filled in place.
     */
    public GiantBombResultList<GiantBombListObject> getGiantBombResults(String keywords, long platformId, int limit,
                                                                        int currentPage)
        throws IOException, JSONException {
        String urlString = getMultipleGamesURLAlt(handleKeywords(keywords), limit, currentPage);
        GiantBombResultObject result = getResults(urlString);
        // The result list is built before the null check so that it carries the status code of
        // this request.
        GiantBombResultList<GiantBombListObject> searchResult = new GiantBombResultList<>(keywords, platformId, result,
                                                                                          getCurrentStatusCode());
        if(result != null) {
            parseGameList(searchResult, result, platformId);
            return searchResult;
        } else {
            return null;
        }
    }

    /**
     * Returns null rather than throwing when the connection manager reports an unsuccessful
     * request, so callers must check for null.
     */
    private GiantBombResultObject getResults(String urlString) throws IOException, JSONException {
        String jsonString = getContent(urlString);
        if(connManager.isSuccessfulRequest()) {
            return new GiantBombResultObject(jsonString);
        }
        return null;
    }

    /**
     * Lists the releases of one game, filtered to one platform when platformId is positive. Null
     * means the request failed; an empty list means the API returned an error status or no
     * results.
     */
    public List<GiantBombListObject> getGameReleases(long id, long platformId) throws IOException, JSONException {
        String urlString = getMultipleReleasesURL(id, platformId);
        GiantBombResultObject result = getResults(urlString);
        if(result != null) {
            return parseReleaseList(result);
        } else {
            return null;
        }
    }

    /**
     * Logs the URL to standard output only in developer mode, then returns the body that the
     * connection manager downloads.
     */
    private String getContent(String urlString) throws IOException {
        URL url = new URL(urlString);
        if(VGCTApplication.isDeveloperMode()) {
            System.out.println("giantbomb url: " + url);
        }
        return connManager.getURLContent(url);
    }

    /**
     * Fetches one release by id with the field list from buildOneItemFieldList(true); null when
     * the request fails.
     */
    public GiantBombRelease getOneRelease(long id) throws IOException, JSONException {
        String urlString = getOneReleaseUrl(id);
        String json = getContent(urlString);
        if(connManager.isSuccessfulRequest()) {
            return parseOneRelease(json);
        }
        return null;
    }

    /**
     * Fetches the images carrying one tag for the object with the given guid, and records the tag
     * on the result so callers know which tag it holds.
     */
    public GiantBombImages getImages(@NonNull String giantBombGuid, @NonNull String imageTag)
        throws IOException, JSONException {
        String urlString = getImagesUrl(giantBombGuid, imageTag);
        String json = getContent(urlString);
        if(connManager.isSuccessfulRequest()) {
            GiantBombImages images = parseImages(json);
            images.setImageTag(imageTag);
            return images;
        }
        return null;
    }

    /**
     * The results array is required here; getJSONArray throws if the reply lacks it.
     */
    private GiantBombImages parseImages(String json) throws JSONException {
        GiantBombResultObject result = new GiantBombResultObject(json);
        JSONArray jsonArray = result.jsonObj.getJSONArray("results");
        GiantBombImages images = new GiantBombImages();
        readImages(images, jsonArray);
        return images;
    }

    /**
     * Keeps only the super_url of each image, in reply order; an entry without super_url makes
     * getString throw.
     */
    private void readImages(GiantBombImages images, JSONArray jsonArray) throws JSONException {
        List<GiantBombImage> list = new ArrayList<>();
        for(int i = 0; i < jsonArray.length(); i++) {
            JSONObject image = jsonArray.getJSONObject(i);
            String superUrl = image.getString("super_url");
            list.add(new GiantBombImage(superUrl));
        }
        images.setImages(list);
    }

    /**
     * Fetches one game by id with the field list from buildOneItemFieldList(false); null when the
     * request fails.
     */
    public GiantBombGame getOneGame(long id) throws IOException, JSONException {
        String urlString = getOneGameURL(id);
        String jsonString = getContent(urlString);
        if(connManager.isSuccessfulRequest()) {
            return parseOneGame(jsonString);
        }
        return null;
    }

    /**
     * A single-item reply holds one object under results, not an array.
     */
    private GiantBombRelease parseOneRelease(String jsonString) throws JSONException {
        GiantBombResultObject result = new GiantBombResultObject(jsonString);
        JSONObject jsonObject = result.jsonObj.getJSONObject("results");
        GiantBombRelease release = new GiantBombRelease();
        readRelease(release, jsonObject);
        return release;
    }

    private GiantBombGame parseOneGame(String jsonString) throws JSONException {
        GiantBombResultObject result = new GiantBombResultObject(jsonString);
        JSONObject jsonObject = result.jsonObj.getJSONObject("results");
        GiantBombGame game = new GiantBombGame();
        readGame(game, jsonObject);
        return game;
    }

    private GiantBombBaseRelease readBaseRelease(JSONObject jsonObject) throws JSONException {
        GiantBombBaseRelease baseRelease = new GiantBombBaseRelease();
        readBaseRelease(baseRelease, jsonObject);
        return baseRelease;
    }

    /**
     * Results are read only when the reply status is 1 and the total count is positive; anything
     * else leaves the returned list empty.
     */
    private List<GiantBombListObject> parseReleaseList(GiantBombResultObject result) throws JSONException {
        List<GiantBombListObject> releases = new LinkedList<>();
        if(result.metaData.statusCode == 1 && result.metaData.numberOfTotalResults > 0) {
            JSONArray resultsList = getJSONArray(result.jsonObj, "results");
            for(int i = 0; i < resultsList.length(); i++) {
                JSONObject jsonObj = resultsList.getJSONObject(i);
                GiantBombBaseRelease baseRelease = readBaseRelease(jsonObj);
                releases.add(new GiantBombListObject(baseRelease));
            }
        }
        return releases;
    }

    /**
     * Appends to the given list instead of returning a new one, so getGiantBombResults can fill
     * its own result list. Only a status of 1 with a positive total adds entries.
     */
    private void parseGameList(List<GiantBombListObject> games, GiantBombResultObject result, long platformId)
        throws JSONException {
        if(result.metaData.statusCode == 1 && result.metaData.numberOfTotalResults > 0) {
            JSONArray resultsList = getJSONArray(result.jsonObj, "results");
            for(int i = 0; i < resultsList.length(); i++) {
                JSONObject jsonObj = resultsList.getJSONObject(i);
                GiantBombBaseGame1 baseGame = readGameDetails(jsonObj, platformId);
                games.add(new GiantBombListObject(baseGame));
            }
        }
    }

    private GiantBombBaseGame1 readGameDetails(JSONObject obj, long platformId) throws JSONException {
        GiantBombBaseGame1 game = new GiantBombBaseGame1();
        readBaseGame1(game, obj, platformId);
        return game;
    }

    /**
     * Base of the read chain: id is required (getLong throws without it), while name and guid are
     * optional.
     */
    private static void readBaseObject(GiantBombBaseObject baseObject, JSONObject obj) throws JSONException {
        baseObject.setId(obj.getLong("id"));
        baseObject.setName(optString(obj, "name"));
        baseObject.setGuid(optString(obj, "guid"));
    }

    /**
     * Adds the deck as short description and, when an image object is present, its super_url as
     * the image.
     */
    private static void readBaseObject1(GiantBombBaseObject1 baseObject, JSONObject obj) throws JSONException {
        readBaseObject(baseObject, obj);
        baseObject.setShortDescription(optString(obj, "deck", null));
        JSONObject image = obj.optJSONObject("image");
        if(image != null) {
            baseObject.setImage(image.getString("super_url"));
        }
    }

    /**
     * Adds aliases on top of the GiantBombBaseObject1 fields.
     */
    private static void readBaseObject2(GiantBombBaseObject2 baseObject, JSONObject obj) throws JSONException {
        readBaseObject1(baseObject, obj);
        baseObject.setAliases(optString(obj, "aliases", null));
    }

    /**
     * Adds the abbreviation on top of the GiantBombBaseObject2 fields.
     */
    private static void readBaseObject3(GiantBombBaseObject3 baseObject, JSONObject obj) throws JSONException {
        readBaseObject2(baseObject, obj);
        baseObject.setAbbreviation(optString(obj, "abbreviation", null));
    }

    /**
     * Reads the common object fields and then the release date, which getReleaseDate picks by the
     * model type.
     */
    private void readBaseGame(GiantBombBaseGame baseGame, JSONObject obj) throws JSONException {
        readBaseObject1(baseGame, obj);
        MyDate date = getReleaseDate(obj, baseGame);
        baseGame.setReleaseDate(date);
    }

    /**
     * Adds the platforms, filtered by platformId, and the aliases to the base game fields.
     */
    private void readBaseGame1(GiantBombBaseGame1 baseGame, JSONObject obj, long platformId) throws JSONException {
        readBaseGame(baseGame, obj);
        readPlatforms(baseGame, obj, platformId);
        baseGame.setAliases(optString(obj, "aliases", null));
    }

    /**
     * Reads id, name and guid into a plain base object and copies them into a new instance of
     * clazz. Returns null when the JSON object is null or when Utils.createNewInstance yields
     * null, so callers may receive null entries.
     */
    private static <T extends GiantBombBaseObject> T readBaseItem(JSONObject jsonObject, Class<T> clazz)
        throws JSONException {
        T obj = null;
        if(jsonObject != null) {
            GiantBombBaseObject baseObj = new GiantBombBaseObject();
            readBaseObject(baseObj, jsonObject);
            obj = Utils.createNewInstance(clazz);
            if(obj != null) {
                baseObj.copyTo(obj);
            }
        }
        return obj;
    }

    private void readGame(GiantBombRelease giantBombRelease, JSONObject jsonObject) throws JSONException {

    }

    /**
     * Fills a full game. Passing platform id 0 keeps every platform. Absent genre, franchise,
     * developer, publisher and theme arrays leave the matching lists untouched.
     */
    private void readGame(GiantBombGame game, JSONObject jsonObject) throws JSONException {
        readBaseGame1(game, jsonObject, 0);
        JSONArray genres = optJSONArray(jsonObject, "genres");
        readGenres(game, genres);
        JSONArray franchises = optJSONArray(jsonObject, "franchises");
        readBaseArray(franchises, game.getFranchises());
        JSONArray developers = optJSONArray(jsonObject, "developers");
        readBaseArray(developers, game.getDevelopers());
        JSONArray publishers = optJSONArray(jsonObject, "publishers");
        readBaseArray(publishers, game.getPublishers());
        JSONArray themes = optJSONArray(jsonObject, "themes");
        readBaseArray(themes, game.getThemes());
        String description = optString(jsonObject, "description");
        game.setDescription(description);
        Object tags = jsonObject.opt("image_tags");
        // The image_tags value may be absent or of any JSON type, so it is handed to readJson,
        // which calls back for each object; the callback stores only the tag name.
        readJson(tags, (object, index) -> game.getImageTags().add(object.getString("name")));
    }

    /**
     * For each genre id, genreRef may supply a list of genres to add in its place; only when it
     * returns null is the JSON genre itself read into the list's item class. Nothing removes
     * duplicates, so two ids that map to the same genres add them twice.
     */
    private void readGenres(GiantBombGame game, JSONArray genres) throws JSONException {
        if(Utils.isEmpty(genres)) {
            return;
        }
        GiantBombList<GiantBombGenre> genresList = game.getGenres();
        for(int i = 0; i < genres.length(); i++) {
            JSONObject genre = genres.getJSONObject(i);
            long id = genre.getLong("id");
            List<GiantBombGenre> list = genreRef.getItems(id);
            if(list != null) {
                genresList.addAll(list);
            } else {
                Class<? extends GiantBombGenre> clazz = genresList.getItemClass();
                GiantBombGenre baseObject = readBaseItem(genre, clazz);
                genresList.add(baseObject);
            }
        }
    }

    /**
     * Player counts default to 0 through optInt when absent, and developers and publishers are
     * read like those of a game.
     */
    private void readRelease(GiantBombRelease release, JSONObject jsonObject) throws JSONException {
        readBaseRelease(release, jsonObject);
        release.setMinPlayers(jsonObject.optInt("minimum_players"));
        release.setMaxPlayers(jsonObject.optInt("maximum_players"));
        JSONArray developers = optJSONArray(jsonObject, "developers");
        readBaseArray(developers, release.getDevelopers());
        JSONArray publishers = optJSONArray(jsonObject, "publishers");
        readBaseArray(publishers, release.getPublishers());
    }

    /**
     * Region and platform are optional objects; when missing, readBaseItem and readPlatform return
     * null and the release stores null.
     */
    private void readBaseRelease(GiantBombBaseRelease baseRelease, JSONObject obj) throws JSONException {
        readBaseGame(baseRelease, obj);
        JSONObject regionJSON = obj.optJSONObject("region");
        baseRelease.setRegion((GiantBombRegion) readBaseItem(regionJSON, GiantBombRegion.class));
        JSONObject platform = obj.optJSONObject("platform");
        baseRelease.setPlatform(readPlatform(platform));
        String barcode = optString(obj, "product_code_value");
        baseRelease.setBarcode(barcode);
    }

    /**
     * Appends one item per JSON object in the array, using the list's own item class; an empty
     * array adds nothing.
     */
    private static <T extends GiantBombBaseObject> void readBaseArray(JSONArray array, GiantBombList<T> baseObjects)
        throws JSONException {
        if(Utils.isEmpty(array)) {
            return;
        }
        for(int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            Class<T> clazz = baseObjects.getItemClass();
            T baseObject = readBaseItem(jsonObject, clazz);
            baseObjects.add(baseObject);
        }
    }

    /**
     * Picks release_date for releases and original_release_date for games. An exact date wins over
     * the expected fields, then an expected month over an expected quarter, else the result is
     * null.
     */
    private MyDate getReleaseDate(JSONObject obj, GiantBombBaseGame baseGame) {
        DateValidator dateValidator = this.dateValidator;
        String fieldDate = baseGame instanceof GiantBombBaseRelease
            ? "release_date"
            : "original_release_date";
        String date = optString(obj, fieldDate, null);
        MyDate myDate;
        if(date != null) {
            // Only the part before the first space is parsed, so "2010-05-18 00:00:00" becomes
            // "2010-05-18" for the yyyy-MM-dd pattern.
            String actualDate = date.split(" ")[0];
            myDate = dateValidator.getDate(actualDate, "yyyy-MM-dd");
        } else {
            int day = obj.optInt("expected_release_day");
            int month = obj.optInt("expected_release_month");
            int year = obj.optInt("expected_release_year");
            // The month argument is zero-based like the Calendar constants below, hence month - 1;
            // a missing day becomes the 1st. For example month 11, day 0, year 2015 gives
            // MyDate(2015, 10, 1).
            if(month > 0) {
                myDate = new MyDate(year, month - 1, day > 0 ? day : 1);
            } else {
                // An expected quarter is mapped to its last day
                month = obj.optInt("expected_release_quarter");
                // For example quarter 3 of year 2016 gives MyDate(2016, SEPTEMBER, 30). An absent
                // quarter reads as 0 and falls to null, and an absent year reads as 0.
                switch(month) {
                    case 1:
                        myDate = new MyDate(year, Calendar.MARCH, 31);
                        break;
                    case 2:
                        myDate = new MyDate(year, Calendar.JUNE, 30);
                        break;
                    case 3:
                        myDate = new MyDate(year, Calendar.SEPTEMBER, 30);
                        break;
                    case 4:
                        myDate = new MyDate(year, Calendar.DECEMBER, 31);
                        break;
                    default:
                        myDate = null;
                        break;
                }
            }
        }
        return myDate;
    }

    /**
     * With a positive platformId, only the platform with that id is kept; for example, platforms
     * 94 and 146 with platformId 146 keep only 146. With 0 or less every platform is kept.
     */
    private void readPlatforms(GiantBombBaseGame1 baseGame, JSONObject jsonObject, long platformId)
        throws JSONException {
        JSONArray platforms = jsonObject.optJSONArray("platforms");
        if(!Utils.isEmpty(platforms)) {
            for(int i = 0; i < platforms.length(); i++) {
                JSONObject object = platforms.getJSONObject(i);
                if(platformId > 0) {
                    if(object.getLong("id") == platformId) {
                        baseGame.getPlatforms().add(readPlatform(object));
                    }
                } else {
                    baseGame.getPlatforms().add(readPlatform(object));
                }
            }
        }
    }

    /**
     * Returns null for a null object so optional platform fields can be passed straight in.
     */
    private GiantBombPlatform readPlatform(JSONObject obj) throws JSONException {
        if(obj == null) {
            return null;
        }
        GiantBombPlatform platform = new GiantBombPlatform();
        readBaseObject(platform, obj);
        return platform;
    }

    /**
     * Filters releases by game id and, only when platformId is positive, by platform.
     */
    private String getMultipleReleasesURL(long gameId, long platformId) {
        GiantBombURLBuilder builder = new GiantBombURLBuilder().fieldList(MULTIPLE_RELEASES_FIELD_LIST)
            .resource(GiantBombURLBuilder.ResourceType.RELEASE)
            .addFilter("game", gameId);
        if(platformId > 0) {
            builder.addFilter("platform", platformId);
        }
        return builder.build();
    }

    private String getOneReleaseUrl(long id) {
        return new GiantBombURLBuilder().fieldList(buildOneItemFieldList(true))
            .resource(GiantBombURLBuilder.ResourceType.RELEASE, id)
            .build();
    }

    private String getOneGameURL(long id) {
        return new GiantBombURLBuilder().fieldList(buildOneItemFieldList(false))
            .resource(GiantBombURLBuilder.ResourceType.GAME, id)
            .build();
    }

    /**
     * The tag has its spaces encoded because it travels as a filter value in the URL.
     */
    private String getImagesUrl(@NonNull String giantBombGuid, @NonNull String imageTag) {
        return new GiantBombURLBuilder().resource(GiantBombURLBuilder.ResourceType.IMAGES, giantBombGuid)
            .addFilter("image_tag", handleKeywords(imageTag))
            .build();
    }

    /**
     * Only spaces are encoded as %20; every other character passes through unchanged.
     */
    private static String handleKeywords(String keywords) {
        return keywords.replace(" ", "%20");
    }

    private String getMultipleGamesURL(String keywords, long platformId, int limit) {
        GiantBombURLBuilder builder = new GiantBombURLBuilder()
            .fieldList(MULTIPLE_GAMES_FIELD_LIST)
            .resource(GiantBombURLBuilder.ResourceType.GAME)
            .addFilter("name", keywords)
            .limit(limit);
        if(platformId > 0) {
            builder.addFilter("platforms", platformId);
        }
        return builder.build();
    }

    /**
     * Builds a search URL limited to the game resource, with the page, the result limit and the
     * space-encoded query.
     */
    private static String getMultipleGamesURLAlt(String keywords, int limit, int currentPage) {
        return new GiantBombURLBuilder()
            .fieldList(MULTIPLE_GAMES_FIELD_LIST)
            .resource(GiantBombURLBuilder.ResourceType.SEARCH)
            .page(currentPage)
            .resources(GiantBombURLBuilder.Resource.GAME)
            .query(handleKeywords(keywords))
            .limit(limit)
            .build();
    }

    private static String getMultiplePlatfrmsURL(int offset) {
        return new GiantBombURLBuilder()
            .resource(GiantBombURLBuilder.ResourceType.PLATFORM)
            .offset(offset)
            .fieldList("id,name")
            .build();
    }

    /**
     * Applies to every later single-game and single-release request on this parser until changed;
     * null restores the full field lists.
     */
    public void setWhichDetails(GiantBombWhichDetails whichDetails) {
        this.whichDetails = whichDetails;
    }
}
