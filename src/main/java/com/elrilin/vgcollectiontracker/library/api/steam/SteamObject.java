/*
 * Holds store details for one Steam app and turns raw fields into display forms. The HTML
 * description becomes plain text and the HTML language list becomes an array. The category list is
 * matched to a ControllerSupport value. The header image URL is derived from the app id.
 */
package com.elrilin.vgcollectiontracker.library.api.steam;

import android.text.Html;

import com.elrilin.vgcollectiontracker.library.assist.MyDate;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.List;

import java8.util.stream.RefStreams;

import org.jsoup.Jsoup;

public class SteamObject {

    private String title;
    private long steamAppId;
    /**
     * supported_languages keeps the raw HTML; getSupportedLanguages parses it on every call.
     */
    private String aboutTheGame, supported_languages;
    private String[] developers, publishers, genres;
    private MyDate releaseDateObject;
    private List<SteamScreenshot> steamScreenshots;
    private SteamCategory[] steamCategories;

    public ControllerSupport getControllerSupport() {
        // Returns a ControllerSupport constant whose key equals, ignoring case, the description of
        // any category; if several match, findAny may return any of them. Returns null when there
        // are no categories or no match.
        return steamCategories == null ? null : RefStreams.of(ControllerSupport.values())
                .filter(e -> RefStreams.of(steamCategories).anyMatch(e2 -> e.getSteamKey().equalsIgnoreCase(e2.getDescription())))
                .findAny().orElse(null);
    }

    public List<SteamScreenshot> getSteamScreenshots() {
        return steamScreenshots;
    }

    public SteamObject setSteamScreenshots(List<SteamScreenshot> steamScreenshots) {
        this.steamScreenshots = steamScreenshots;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReleaseDate() {
        // The text form of releaseDateObject, or null when none is set.
        return releaseDateObject != null ? releaseDateObject.toString() : null;
    }

    public long getSteamAppId() {
        return steamAppId;
    }

    public void setSteamAppId(long steamAppId) {
        this.steamAppId = steamAppId;
    }

    public String getAboutTheGame() {
        return aboutTheGame;
    }

    public String getAboutTheGameFormatted() {
        // Before Jsoup strips the tags, case-insensitive br tags (with or without slashes and
        // spaces) and p tags become the newline literal, so A<br/>B keeps a break between A and B;
        // the result is then trimmed with the other literal.
        return Utils.isEmpty(aboutTheGame) ? null : StringUtils.trim(Jsoup.parse(aboutTheGame.replaceAll("(?i)<\\s*br\\s*/*>|<p>", Utils.getNewLineLiteral(true))).text(), Utils.getNewLineLiteral(false));
    }

    public void setAboutTheGame(String aboutTheGame) {
        this.aboutTheGame = aboutTheGame;
    }

    public String getHeaderImage() {
        // The same app-id-based URL that SteamListObject uses for its header image.
        return SteamUtils.getHeaderImageUrl(getSteamAppId());
    }

    public String[] getDevelopers() {
        return developers;
    }

    public void setDevelopers(String[] developers) {
        this.developers = developers;
    }

    public String[] getPublishers() {
        return publishers;
    }

    public void setPublishers(String[] publishers) {
        this.publishers = publishers;
    }

    public String[] getGenres() {
        return genres;
    }

    public void setGenres(String[] genres) {
        this.genres = genres;
    }

    public MyDate getReleaseDateObject() {
        return releaseDateObject;
    }

    public void setReleaseDateObject(MyDate releaseDateObject) {
        this.releaseDateObject = releaseDateObject;
    }


    public void setSupportedLanguages(String supported_languages) {
        this.supported_languages = supported_languages;
    }

    public String[] getSupportedLanguages() {
        // Converts the HTML to text, removes asterisks and splits on comma-space;
        // English<strong>*</strong>, French gives [English, French]. Returns null when the field
        // is empty.
        return !Utils.isEmpty(supported_languages) ? Html.fromHtml(supported_languages).toString().replace("*", "").split(", ") : null;
    }

    /***
     * @return
     * The different ways to play a game,
     * mainly involves whether or not the game can be played in multiplayer or singleplayer,
     * but it also includes other options such as Co-op and Controller support.
     *
     */
    public SteamCategory[] getSteamCategories() {
        return steamCategories;
    }

    public void setSteamCategories(SteamCategory[] steamCategories) {
        this.steamCategories = steamCategories;
    }

}
