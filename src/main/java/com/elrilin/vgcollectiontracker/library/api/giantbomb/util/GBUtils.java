/*
 * Static helpers that merge Giant Bomb release and game data into the app's Game model and add
 * image entries to a game's image set. getGame fills only the empty fields of an existing Game,
 * resolving developers, publishers and franchises through extractData under a class-level lock and
 * genres and themes through the database connector, then optionally adds a front box-art entry
 * through downloadFrontBoxArtInfo. filterItems prunes search results to one platform, and
 * initRelease seeds a bare release from a base game. downloadScreenshots picks an image tag with
 * findSceenshotImageTag and appends screenshot entries, holding source URLs, until a minimum count
 * is reached.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseGame1;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombGame;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombImage;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombImages;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombPlatform;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRegionEnum;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.assist.Cancellable;
import com.elrilin.vgcollectiontracker.library.assist.MyDate;
import com.elrilin.vgcollectiontracker.library.assist.VGCTException;
import com.elrilin.vgcollectiontracker.library.assist.VGCTListUtil;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.EditionHelper;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.BoxArtTag;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImageTag;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImages;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import java8.util.J8Arrays;
import java8.util.stream.StreamSupport;

import org.json.JSONException;

public class GBUtils {

    private static final String TAG = GBUtils.class.getSimpleName();

    /**
     * Monitor for the three extractData calls in getGame, so concurrent callers do those database
     * lookups one at a time; as the class object, it is also the lock any static synchronized
     * method of this class would take.
     */
    private static final Object LOCK = GBUtils.class;
    public static String ALIASES_SEPARATOR = "\n";

    /**
     * Picks the source of a multi-value field: values already on the game are returned unchanged;
     * otherwise the release's collection is used, and if that is empty the game-level collection
     * is used only when it holds at most maxSize items. The chosen items' names are resolved
     * against the given table by readMultiValueField, and null means nothing usable. Example: with
     * no stored developers, no release developers and four game developers at maxSize 3 the result
     * is null, while three game developers would be looked up.
     */
    private static BaseObject[] extractData(BaseObject[] objects,
            Collection<? extends BaseObject> collectionRelease,
            Collection<? extends BaseObject> collectionGame, int maxSize,
            Table table) {
        // If the game itself has a descriptor
        if (!Utils.isEmpty(objects)) {
            return objects;
        }
        // If there is none, let's see if there is one in the release
        if (Utils.isEmpty(collectionRelease)) {
            // otherwise fall back to the game's values, as long as there
            // are no more than maxSize of them
            if (collectionGame != null && collectionGame.size() <= maxSize) {
                // Reassigning the parameter lets the single lookup below serve both the release
                // source and the game fallback.
                collectionRelease = collectionGame;
            }
        }
        // Reached when both sources are empty, or when the game list was over maxSize and so was
        // not taken.
        if (Utils.isEmpty(collectionRelease)) {
            return null;
        }
        return DatabaseConnector.readMultiValueField(
                new VGCTListUtil(collectionRelease).toNameArray(),
                DAOFactory.createDAO(table));
    }

    /**
     * Removes from the list, in place, every item whose game lists no platform with the given id,
     * using the iterator's remove so the list can shrink during traversal. A cancellation stops
     * the pass at once and leaves the remaining items unfiltered.
     */
    public static void filterItems(List<GiantBombListObject> items, long id,
            Cancellable cancellable) {
        Iterator<GiantBombListObject> iter = items.iterator();
        while (iter.hasNext()) {
            if (cancellable.isCancelled()) {
                return;
            }

            GiantBombListObject release = iter.next();
            GiantBombBaseGame1 game = (GiantBombBaseGame1) release.getGameInfo();
            boolean found = false;
            for (GiantBombPlatform platform : game.getPlatforms()) {
                if (platform.getId() == id) {
                    found = true;
                    break;
                }
            }
            // A matching platform keeps the item; only items without one reach the remove call.
            if (found) {
                continue;
            }
            iter.remove();
        }
    }

    /**
     * @param whichDetails
     *            (null will load all details)
     */
    public static void initRelease(GiantBombRelease release,
            GiantBombBaseGame1 gameInfo, GiantBombWhichDetails whichDetails) {
        // A null selection means every detail is wanted, so each block runs.
        if (whichDetails == null || whichDetails.isSelected("title")) {
            release.setName(gameInfo.getName());
        }
        if (whichDetails == null || whichDetails.isSelected("platform")) {
            // The game's first listed platform becomes the release's platform; an empty platform
            // list leaves it null.
            release.setPlatform(gameInfo.getPlatforms().size() == 0 ? null :
                    (GiantBombPlatform) gameInfo.getPlatforms().get(0));
        }
    }

    /**
     * Fills only fields of the given Game that are still empty or zero, so values set earlier are
     * kept, and prefers release-level values over game-level ones where both exist. Returns null
     * only for a null game; the release and its attached Giant Bomb game are both dereferenced
     * without checks.
     */
    public static Game getGame(Game game, GiantBombRelease release,
            boolean downloadBoxArt) throws VGCTException {
        if (game == null) {
            return null;
        }
        GiantBombGame giantBombGame = release.getGame();
        DatabaseConnector connector = DatabaseConnector.getInstance();
        if (Utils.isEmpty(game.getGameTitle())) {
            game.setEditionHelper(new EditionHelper(release.getName(), game
                    .getEdition()));
        }
        if (Utils.isEmpty(game.getAliases())) {
            // Candidate aliases are checked against the game's name by validateAliases and stored
            // only if any remain.
            String[] aliases = Utils.validateAliases(
                    giantBombGame.getAliasesArray(), game.getName());
            if (!Utils.isEmpty(aliases)) {
                game.setAliases(aliases);
            }
        }
        if (Utils.isEmpty(game.getDescription())) {
            String description = giantBombGame.getDescription();
            // The short description serves when the full description is null.
            game.setDescription(description == null ? giantBombGame
                    .getShortDescription() : description);
        }
        // A player count of zero is treated as unset.
        if (game.getPlayers() == 0) {
            game.setPlayers(release.getPlayers());
        }
        if (game.getRegionCode().isEmpty()) {
            GiantBombRegionEnum region = release.getRegion();
            if (region != null) {
                game.setRegionCode(region.getRegionCode());
            }
        }
        if (Utils.isEmpty(game.getBarcode())) {
            game.setBarcode(release.getBarcode());
        }
        synchronized (LOCK) {
            game.setDevelopers(extractData(game.getDevelopers(),
                    release.getDevelopers(), giantBombGame.getDevelopers(), 3,
                    Table.DEVELOPERS));
            game.setPublishers(extractData(game.getPublishers(),
                    release.getPublishers(), giantBombGame.getPublishers(), 3,
                    Table.PUBLISHERS));
            // Franchises come only from the Giant Bomb game, passed as the release-level
            // collection with a null game fallback, so the size cap never comes into play.
            game.setFranchises(extractData(game.getFranchises(),
                    giantBombGame.getFranchises(), null, Integer.MAX_VALUE,
                    Table.FRANCHISES));
        }
        if (Utils.isEmpty(game.getGenres())) {
            // Genres and themes are matched by Giant Bomb id, not by name, through the connector's
            // GB correspondence lookups.
            game.setGenres(connector
                    .getCorrespondingGenresGB(new VGCTListUtil(giantBombGame
                            .getGenres()).toIdArray()));
        }
        if (Utils.isEmpty(game.getThemes())) {
            game.setThemes(connector
                    .getCorrespondingThemesGB(new VGCTListUtil(giantBombGame
                            .getThemes()).toIdArray()));
        }
        if (Utils.isEmpty(game.getReleaseDate())) {
            // The release's date wins and the game's date is the fallback; it is stored in
            // MyDate's string form.
            MyDate date = release.getReleaseDate();
            if (date == null) {
                date = giantBombGame.getReleaseDate();
            }
            if (date != null) {
                game.setReleaseDate(date.toString());
            }
        }
        if (downloadBoxArt) {
            // The returned entry is ignored because it has already been added to the game's
            // images.
            downloadFrontBoxArtInfo(release, game.getGameimages());
        }
        return game;
    }

    /**
     * The requested size is not used; the large scaled URL is returned for every size.
     */
    public static String getRightURL(GiantBombImage image, BoxArtSize size) {
        return image.getImageURL(GiantBombImage.Size.SCALE_LARGE);
    }

    /**
     * @return the most preferred tag to be downloaded, will try to find a tag
     *         starting with a platform alias followed by " screenshot",
     *         otherwise a tag starting with "screenshot" or any tag
     *         containing "screenshot" (compared in lowercase). Null if not
     *         found.
     */
    @Nullable
    private static String findSceenshotImageTag(
            @NonNull List<String> tags, @NonNull GiantBombPlatform platform) {
        // A platform with no aliases gets an empty array, so the first stage simply matches
        // nothing.
        final String[] platformAliases = platform.getAliasesArray() == null ?
                new String[0] : platform.getAliasesArray();
        // Three stages in order: a tag whose lowercase form starts with an alias followed by "
        // screenshot", then one starting with "screenshot", then any containing it; findAny may
        // return any match within a stage. Example: with alias "nes" and tags "Box Art", "NES
        // Screenshots" and "Screenshots", the first stage picks "NES Screenshots". The fallback
        // streams are arguments to orElse, so all three stages are evaluated even when the first
        // one matches.
        String imageTag = StreamSupport.stream(tags)
                .filter(tag -> J8Arrays.stream(platformAliases)
                        .anyMatch(alias -> tag.toLowerCase(Locale.US)
                                .startsWith(alias + " screenshot")))
                .findAny()
                .orElse(StreamSupport.stream(tags)
                        .filter(tag -> tag.toLowerCase(Locale.US)
                                .startsWith("screenshot"))
                        .findAny()
                        .orElse(StreamSupport.stream(tags)
                                .filter(tag -> tag.toLowerCase(
                                        Locale.US).contains("screenshot"))
                                .findAny()
                                .orElse(null)));
        return imageTag;
    }

    /**
     * Adds screenshot entries to the given images until there are at least
     * minResult screenshots (or no more are available).
     *
     * @return the newly added screenshot entries
     */
    @NonNull
    public static List<GameImage> downloadScreenshots(
            @Nullable GiantBombRelease release,
            @NonNull GameImages gameimages, @NonNull GiantBombParser parser,
            final int minResult) throws VGCTException, IOException, JSONException {
        List<GameImage> result = new ArrayList<GameImage>();
        // Existing screenshots count toward minResult, so a game that already holds enough gets an
        // empty list and no request is made.
        int total = gameimages.getEntries(GameImageTag.SCREENSHOT).size();
        if (total < minResult && release != null) {
            GiantBombGame game = release.getGame();
            if (game != null) {
                List<String> tags = game.getImageTags();
                if (tags != null) {
                    // The release's platform is loaded in full from the platform table so its
                    // aliases are available for tag matching; release.getPlatform() must be
                    // non-null here.
                    GiantBombPlatform giantBombPlatform = (GiantBombPlatform) DAOFactory
                            .createDAO(Table.GB_PLATFORMS)
                            .fetchEntryComplete(release.getPlatform().getId());
                    if (giantBombPlatform == null) {
                        // A missing platform row aborts with an unchecked exception instead of
                        // returning an empty result.
                        throw new RuntimeException(
                                "giantBombPlatform==null");
                    }
                    String tag = findSceenshotImageTag(tags, giantBombPlatform);
                    if (tag != null) {
                        // A single request fetches the images under the chosen tag for the game's
                        // guid.
                        GiantBombImages images = parser.getImages(
                                game.getGuid(), tag);
                        if (images != null && images.size() > 0) {
                            for (GiantBombImage image : images.getImages()) {
                                // Each entry is added to gameimages at once and also returned;
                                // screenshots get no box-art tag, and only the source URL is set.
                                GameImage gameImage = gameimages
                                        .createNewGameImageAndAdd(
                                                GameImageTag.SCREENSHOT,
                                                IOUtils.MediaSubDirectory.GIANTBOMB,
                                                null);
                                gameImage.setImageSourceUri(image.getImageURL());
                                result.add(gameImage);

                                // Example: with 1 existing screenshot and minResult 3, two images
                                // are added, total reaches 3 and the loop stops even if more
                                // images came back.
                                total++;
                                if (total >= minResult) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Adds at most one front box-art entry, marked as the main cover, and returns it; returns null
     * when there is no release or when neither the release nor its game has an image.
     */
    public static GameImage downloadFrontBoxArtInfo(
            @Nullable GiantBombRelease release,
            @NonNull GameImages gameimages) throws VGCTException {
        if (release == null) {
            return null;
        }
        GiantBombImage image = release.getImage();
        // fall back to the game's image
        if (Utils.isEmpty(image) && release.getGame() != null) {
            image = release.getGame().getImage();
        }
        GameImage gameImage = null;
        if (!Utils.isEmpty(image)) {
            gameImage = gameimages.createNewGameImageAndAdd(
                    GameImageTag.BOX_ART, IOUtils.MediaSubDirectory.GIANTBOMB,
                    BoxArtTag.FRONT);
            gameImage.setMainCover(true);
            gameImage.setImageSourceUri(image.getImageURL());
        }
        return gameImage;
    }
}
