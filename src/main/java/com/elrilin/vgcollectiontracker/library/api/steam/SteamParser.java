/*
 * Fetches JSON from the Steam Web API and the Steam store and turns it into SteamListObject,
 * SteamObject and SteamPlayer values. Each public getter builds a request URL, gets the body
 * through the connManager inherited from BaseParser, then hands it to a private parse method that
 * reads fields with org.json. Required fields use get methods, which throw JSONException when
 * missing, while optional ones use opt methods with null or zero defaults. The parser keeps state
 * between calls: a lazily created DateValidator and the release date format that matched first.
 */
package com.elrilin.vgcollectiontracker.library.api.steam;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.api.steam.exception.SteamParsingException;
import com.elrilin.vgcollectiontracker.library.assist.BaseParser;
import com.elrilin.vgcollectiontracker.library.assist.DateValidator;
import com.elrilin.vgcollectiontracker.library.assist.MyDate;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SteamParser extends BaseParser {

    private static final boolean FORCE_THROW_GAME_LIST_PRIVATE = false;
    
    static final String[] D_F = { "MMM dd, yyyy", "dd MMM, yyyy" };//release date formats, tried in order; the first one that matches is reused
    /**
     * Created on the first release date that has a date string, then reused by every later call on
     * this parser.
     */
    private DateValidator dateValidator;
    /**
     * Null until a release date first parses; after that every later date is read with this format
     * only, and the other formats in D_F are no longer tried.
     */
    String dateFormat = null;

    /**
     * Returns null for an empty id; otherwise returns the parsed list, or throws
     * SteamParsingException when the response has no games array.
     */
    public List<SteamListObject> getSteamOwnedGames(String steamId) throws IOException, JSONException, SteamParsingException {
        if(!Utils.isEmpty(steamId)) {
            URL url = new URL(System.getProperty("vgct.steam.api.url", "https://api.steampowered.com") + "/IPlayerService/GetOwnedGames/v0001/?key=YOUR_STEAM_API_KEY&steamid=" + URLEncoder.encode(steamId, "UTF-8") + "&format=json&include_appinfo=1");
            return parseGameList(connManager.getURLContent(url));
        }
        return null;
    }
    
    /**
     * The body is fetched before the status check, so connManager reports on this request; an
     * unsuccessful request gives null rather than an exception.
     */
    public SteamObject getOneGame(long appId) throws JSONException, IOException, SteamGameNotFoundException {
        URL url = new URL(System.getProperty("vgct.steam.store.url", "http://store.steampowered.com") + "/api/appdetails/?appids=" + appId + "&filters=basic,genres,developers,publishers,release_date,categories");
        String jsonString = connManager.getURLContent(url);
        if(connManager.isSuccessfulRequest()) {
            return parseOneGame(jsonString, appId);
        }
        return null;
    }
    
    /**
     * Missing steamid, profilestate, personaname, profileurl, avatar or communityvisibilitystate
     * throws JSONException, while a missing realname or loccountrycode gives null and a missing
     * timecreated gives 0.
     */
    private SteamPlayer parseSteamPlayer(JSONObject jSteamPlayer) throws JSONException {
        if(jSteamPlayer != null) {
            SteamPlayer steamPlayer = new SteamPlayer();
            steamPlayer.setSteamid(jSteamPlayer.getString("steamid"));
            steamPlayer.setProfilestate(jSteamPlayer.getInt("profilestate"));
            steamPlayer.setPersonaname(jSteamPlayer.getString("personaname"));
            // Must run after setSteamid, because setProfileurl compares the last URL segment
            // against the stored steam id.
            steamPlayer.setProfileurl(jSteamPlayer.getString("profileurl"));
            steamPlayer.setAvatarBaseUrl(jSteamPlayer.getString("avatar"));
            steamPlayer.setRealname(jSteamPlayer.optString("realname", null));
            steamPlayer.setTimecreated(jSteamPlayer.optLong("timecreated"));
            steamPlayer.setLoccountrycode(jSteamPlayer.optString("loccountrycode", null));
            steamPlayer.setCommunityVisibilityState(jSteamPlayer.getLong("communityvisibilitystate"));
            return steamPlayer;
        }
        return null;
    }
    
    /**
     * Only the first entry of the players array is read; an empty id or an empty players array
     * gives null.
     */
    public SteamPlayer getSteamPlayer(String steamId) throws IOException, JSONException {
        if(!Utils.isEmpty(steamId)) {
            URL url = new URL(System.getProperty("vgct.steam.api.url", "https://api.steampowered.com") + "/ISteamUser/GetPlayerSummaries/v0002/?key=YOUR_STEAM_API_KEY&steamids=" + URLEncoder.encode(steamId, "UTF-8"));
            JSONObject jRoot = new JSONObject(connManager.getURLContent(url));
            JSONObject jResponse = jRoot.getJSONObject("response");
            if( jResponse != null ) {
                JSONArray jasteamplayers = jResponse.getJSONArray("players");
                if(!Utils.isEmpty(jasteamplayers))
                    return parseSteamPlayer(jasteamplayers.getJSONObject(0));
            }
        }
        return null;
    }

    /**
     * Resolves a custom profile name to a steam id; any success value other than 1 gives null.
     */
    public String getSteamId(String customUrl) throws IOException, JSONException {
        if(!Utils.isEmpty(customUrl)) {
            URL url = new URL(System.getProperty("vgct.steam.api.url", "https://api.steampowered.com") + "/ISteamUser/ResolveVanityURL/v0001/?key=YOUR_STEAM_API_KEY&vanityurl=" + URLEncoder.encode(customUrl, "UTF-8"));        
            JSONObject jRoot = new JSONObject(connManager.getURLContent(url));
            JSONObject jResponse = jRoot.getJSONObject("response");

            if(jResponse != null && jResponse.getInt("success") == 1) {
                return jResponse.getString("steamid");
            }
        }
        return null;
    }
    
    /**
     * The pattern fills %d with appId and %s with steamHash, so the hash names the image file
     * inside the folder for that app.
     */
    public static String getImageUrl(long appId, String steamHash) {
        return Utils.formatString("http://media.steampowered.com/steamcommunity/public/images/apps/%d/%s.jpg", appId, steamHash);
    }
    
    /**
     * Reports the status of the last request made through connManager, so it is only meaningful
     * after one of the fetch methods.
     */
    public int getStatusCode() {
        return connManager.getCurrentStatusCode();
    }
    
    
    /**
     * Returns an empty list when the root object is empty; each element of the games array becomes
     * one list entry in array order, and an empty element adds null.
     */
    private List<SteamListObject> parseGameList(String jsonString) throws JSONException, SteamParsingException {
        List<SteamListObject> finalGamesList = new ArrayList<SteamListObject>();
        JSONObject jRoot = new JSONObject(jsonString);
        if(!Utils.isEmpty(jRoot)) {
            JSONObject jResponse = jRoot.getJSONObject("response");
            JSONArray englishGamesJsonArray = jResponse.optJSONArray("games");

            // The throw fires when the response has no games array, or when the developer-mode
            // check with FORCE_THROW_GAME_LIST_PRIVATE reports true.
            if(VGCTApplication.isDeveloperMode(FORCE_THROW_GAME_LIST_PRIVATE) || (jResponse == null || englishGamesJsonArray == null) )
                throw new SteamParsingException("error parsing steam json: " + StringUtils.toString(jResponse));
            if (!Utils.isEmpty(englishGamesJsonArray)) {
                for(int x = 0; x < englishGamesJsonArray.length(); x++) {
                    finalGamesList.add(readSmallGameDetails(englishGamesJsonArray.getJSONObject(x)));
                }
            }
        }
        return finalGamesList;
    }

    private SteamListObject readSmallGameDetails(JSONObject item) throws JSONException {
        SteamListObject game = null;
        if(!Utils.isEmpty(item)) {
            game = new SteamListObject();
            game.setAppId(item.getInt("appid"));
            game.setTitle(item.getString("name"));
            game.setTimePlayed(item.optInt("playtime_forever"));
            game.setImgIconHash(item.optString("img_icon_url", null));
            game.setImgLogoHash(item.optString("img_logo_url", null));
        }
        return game;
    }
    
    /**
     * The store response is keyed by the requested app id, so the wrapper is looked up with the id
     * as text; a false success flag throws SteamGameNotFoundException, and a missing or empty data
     * object gives null.
     */
    private SteamObject parseOneGame(String jsonString, long searchAppId) throws JSONException, SteamGameNotFoundException {
        JSONObject jRoot = new JSONObject(jsonString);
        if( VGCTApplication.isDeveloperMode() )
            Utils.MyLog.d(getClass(), "parseonegamessteam: " + jRoot.toString());

        if(!Utils.isEmpty(jRoot)) {
            // getJSONObject throws JSONException when the response has no entry for this app id.
            JSONObject jgamewrapper = jRoot.getJSONObject( String.valueOf(searchAppId) );
            if(jgamewrapper != null) {
                if(!jgamewrapper.getBoolean("success"))
                    throw new SteamGameNotFoundException(String.valueOf(searchAppId));
                JSONObject jgame = jgamewrapper.optJSONObject("data");
                if(!Utils.isEmpty(jgame)) {
                    return readGameAllDetails(jgame);
                }
            }
        }
        return null;
    }
    
    private SteamScreenshot readScreenshot(JSONObject screenshotjson) throws JSONException {
        SteamScreenshot ss = new SteamScreenshot();
        ss.setId(screenshotjson.getLong("id"));
        ss.setPath_full(screenshotjson.getString("path_full"));
        ss.setPath_thumbnail(screenshotjson.getString("path_thumbnail"));
        return ss;
    }

    /**
     * Collects the screenshots that readJson passes to the callback; each one needs id, path_full
     * and path_thumbnail, or readScreenshot throws.
     */
    private List<SteamScreenshot> readScreenshots(JSONArray screenshotsjarray) throws JSONException {
        List<SteamScreenshot> screenshots = new ArrayList<SteamScreenshot>();
        readJson(screenshotsjarray, (json, i) -> screenshots.add(readScreenshot(json)));
        return screenshots;
    }
    
    /**
     * name, steam_appid and about_the_game are required and throw when missing; genres, companies,
     * screenshots, languages, release date and categories are all optional.
     */
    private SteamObject readGameAllDetails(JSONObject jgame) throws JSONException {
        SteamObject so = null;
        if(!Utils.isEmpty(jgame)) {
            so = new SteamObject();
            so.setGenres( parseGenres(jgame.optJSONArray("genres")) );
            so.setDevelopers( parseCompanyStringArray(jgame.optJSONArray("developers")) );
            so.setPublishers( parseCompanyStringArray(jgame.optJSONArray("publishers")) );
            so.setTitle(jgame.getString("name"));
            
            so.setSteamScreenshots( readScreenshots( jgame.optJSONArray("screenshots") ) );
            so.setSteamAppId( jgame.getLong("steam_appid") );
            so.setAboutTheGame( jgame.getString("about_the_game") );
            so.setSupportedLanguages( optString(jgame, "supported_languages") );
            so.setReleaseDateObject( getReleaseDate( jgame.optJSONObject("release_date") ) );
            so.setSteamCategories( readSteamCategories( jgame.optJSONArray("categories") ) );
        }
        return so;
    }
    
    /**
     * Unlike parseGenres and parseCompanyStringArray, a missing array gives an empty array rather
     * than null.
     */
    private SteamCategory[] readSteamCategories(JSONArray categories) throws JSONException {
        List<SteamCategory> result = new ArrayList<SteamCategory>();
        if( categories != null )
            for(int i=0;i<categories.length();i++) {
                JSONObject categoryJ = categories.getJSONObject(i);
                long id = categoryJ.getLong("id");
                String description = categoryJ.getString("description");
                result.add(new SteamCategory(id, description));
            }
        
        return result.toArray(new SteamCategory[result.size()]);
    }

    /**
     * Tries each format in D_F in order until DateValidator returns a date, then caches that
     * format. For example, if the first date seen only parses with "dd MMM, yyyy", that format is
     * stored, and "MMM dd, yyyy" is never tried again on this parser.
     */
    private MyDate getReleaseDate(JSONObject jReleasedate) throws JSONException {
        if(jReleasedate == null )
            return null;

        String date = jReleasedate.optString("date", null);
        if (date == null)
            return null;
        if (dateValidator == null)
            dateValidator = new DateValidator();
        if (dateFormat == null) {
            MyDate result = null;
            for (String dateFormat : D_F) {
                result = dateValidator.getDate(date, dateFormat);
                if (result != null) {
                    this.dateFormat = dateFormat;
                    return result;
                }
            }
            // Reached only when no format matched, so result is null here and dateFormat stays
            // unset, so the next call tries every format again.
            return result;
        }
        return dateValidator.getDate(date, dateFormat);
    }
    
    /**
     * A null array gives null; each name goes through Utils.handleCompany with true, one output
     * slot per input slot.
     */
    private String[] parseCompanyStringArray(JSONArray jcompanies) throws JSONException {
        if(jcompanies == null)
            return null;
        
        String[] companies = new String[jcompanies.length()];
        for(int i = 0; i < jcompanies.length(); i++) {
            companies[i] = Utils.handleCompany(jcompanies.getString(i), true);
        }
        return companies;
    }
    
    /**
     * Keeps only each genre's description text; a genre object without one throws JSONException.
     */
    private String[] parseGenres(JSONArray jgenres) throws JSONException {
        if(jgenres == null)
            return null;
        
        String[] genres = new String[jgenres.length()];
        for(int i = 0; i < jgenres.length(); i++) {
            JSONObject jGenre = jgenres.getJSONObject(i);
            String description = jGenre.getString("description");
            genres[i] = description;
        }
        return genres;
    }
}
