/*
 * Turns the user's saved sort preference into an SQL ORDER BY clause for game lists, and formats
 * alias lists. getOrderByPrefs reads a "column direction" string for the table (default "title
 * ASC"). In screenshot mode the collection table is forced to "rating_percentage DESC".
 * generateOrderBy puts that column in front of the priority columns and can replace title with an
 * article-stripping expression. It can also put a favorites term first when favorites-first is on
 * and the collection is sorted by rating.
 */
package com.elrilin.vgcollectiontracker.library.assist.gamelist;

import android.content.SharedPreferences;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.util.CaseWhen;
import com.elrilin.vgcollectiontracker.library.database.util.CreateTableKeyword;
import com.elrilin.vgcollectiontracker.library.database.util.IOrderBy;
import com.elrilin.vgcollectiontracker.library.database.util.Lower;
import com.elrilin.vgcollectiontracker.library.database.util.OrderByImpl;
import com.elrilin.vgcollectiontracker.library.database.util.Substr;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GameListUtils {
    public static final String TAG = GameListUtils.class.getSimpleName();
    public static final String STR_ASC = "ASC", STR_DESC = "DESC";
    //CASE WHEN ... THEN ... ELSE ... END
    private static final String SQL_IGNORE_THE_FROM_TITLE = buildIgnoreArticlesQuery();
    private static final String SCREENSHOT_MODE_ORDERBY = "rating_percentage DESC";
    private GameListUtils() {

    }

    /**
     * Returns null for empty input; {"X", "Y"} gives "AKA 'X', 'Y'".
     */
    public static String toAliasesString(String[] aliases) {
        if (Utils.isEmpty(aliases)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("AKA ");
        boolean firstRun = true;
        for (String alias : aliases) {
            if (firstRun) {
                firstRun = false;
            } else {
                sb.append(", ");
            }
            sb.append("'");
            sb.append(alias);
            sb.append("'");
        }
        return sb.toString();
    }

    public static String generateSortingForPrefs(String order, boolean ascending) {
        String result;
        // For example ("title", false) gives "title DESC", the format the other methods split on a
        // space.
        result = order + " " + (ascending ? GameListUtils.STR_ASC : GameListUtils.STR_DESC);
        return result;
    }

    private static boolean isOrderingRating() {
        // Checks only the collection table's main list preference (detailTVPrefs false), whatever
        // table is on screen.
        boolean ratingOrdering = isOrdering(GameTable.GAME_COLLECTION_TABLE, false, "rating_percentage");
        return ratingOrdering;
    }

    private static boolean isShowFavFirst() {
        boolean showFavFirst = VGCTApplication.getSharedPrefs().getBoolean("chkShowFavoriteFirst", false);
        return showFavFirst;
    }

    public static boolean shouldAddFavCol() {
        return isShowFavFirst() && isOrderingRating();
    }

    public static final boolean isOrdering(GameTable gameTable, boolean detailTVPrefs, String column) {
        String sql = getOrderByPrefs(gameTable, detailTVPrefs);
        if (sql != null) {
            // Only the first space-separated token is compared, so "rating_percentage DESC"
            // matches "rating_percentage" in either direction.
            return sql.split(" ")[0].equals(column);
        }
        return false;
    }

    public static final String getOrderByPrefs(GameTable gameTable, boolean detailTVPrefs) {
        SharedPreferences prefs = VGCTApplication.getSharedPrefs();
        String key = gameTable.getOrderByPrefsKey(detailTVPrefs);
        // The key is looked up before this check, but in screenshot mode the stored value is
        // ignored for the collection table.
        if (VGCTApplication.isScreenshotMode() && gameTable == GameTable.GAME_COLLECTION_TABLE) {
            return SCREENSHOT_MODE_ORDERBY;
        }
        String res = prefs.getString(key, "title ASC");
        return res;
    }

    public static final String getOrderByField(GameTable gameTable, boolean detailsTVPrefs) {
        String result = getOrderByPrefs(gameTable, detailsTVPrefs);
        return new OrderByImpl(result).getColumn();
    }

    /**
     * generates an order by statement
     */
    public static String generateOrderBy(GameTable gameTable, boolean detailsTVPrefs) {
        final SharedPreferences prefs = VGCTApplication.getSharedPrefs();

        String sqlKey = getOrderByPrefs(gameTable, detailsTVPrefs);
        // An empty stored preference yields no ORDER BY at all.
        if (Utils.isEmpty(sqlKey)) {
            return null;
        }
        IOrderBy pref = new OrderByImpl(sqlKey);
        String mainColumn = pref.getColumn(); //the first item in the sort, priority col
        // Copied into a LinkedList because the list from Arrays.asList is fixed-size and rejects
        // remove and add.
        List<String> priortyColumns = new LinkedList<>(Arrays.asList(DatabaseConnector.PRIORITY_COLUMNS));
        priortyColumns.remove(mainColumn); //if it is in priority columns, remove it
        // Removing and then inserting at index 0 keeps the main column first and listed only once.
        priortyColumns.add(0, mainColumn);

        //add all priority columns and the main column to a LinkedHashMap
        Map<String, String> map = new LinkedHashMap<>();
        for (String priortyColumn : priortyColumns) {
            map.put(priortyColumn, priortyColumn);
        }
        boolean ignoreArticles = prefs.getBoolean("chkIgnoreTheFromTitle", false);
        if (ignoreArticles) {
            // When title is already a key, its value is replaced in place; if it is not, the
            // expression is appended as the last sort term.
            map.put("title", SQL_IGNORE_THE_FROM_TITLE);
        }
        //keep only the sql, not all the keys too!!!
        List<String> values = new LinkedList<>();
        values.addAll(map.values());

        //add favorite to the front when needed
        final boolean favFirst = shouldAddFavCol();
        if (favFirst) {
            // The main column gets its own direction here because the first slot's direction goes
            // to fav. With "rating_percentage DESC", values becomes ["fav", "rating_percentage
            // DESC", ...].
            values.set(0, values.get(0) + " " + pref.getDescToString());
            values.add(0, "fav");
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String sql : values) {
            // Only the first term gets NOCASE collation and the chosen direction; the other terms
            // use the default ascending order, except the main column placed after favorites.
            if (first) {
                first = false;
                sb.append(sql);
                sb.append(' ');
                sb.append(CreateTableKeyword.COLLATE_NO_CASE);
                sb.append(' ');
                // fav is 1 for a favorite, so it always sorts DESC to put favorites first.
                sb.append(favFirst ? STR_DESC : pref.getDescToString());
            } else {
                sb.append(", ");
                sb.append(sql);
            }
        }

        String result = sb.toString();
        if (VGCTApplication.isDeveloperMode()) {
            Utils.MyLog.d(TAG, StringUtils.format("result=%s table=%s html?%b", result, gameTable, detailsTVPrefs));
        }
        return result;
    }

    /**
     * The prefix checks run on the lowercased title, but the substring is cut from the original
     * title, so case is kept. "The Witness" matches 'the ' and sorts as substr(title, 5) =
     * "Witness"; a title with no article falls through to title itself.
     */
    private static String buildIgnoreArticlesQuery() {
        Lower title = new Lower("title");
        Substr first_4_chars = new Substr(title, 1, 4);
        final String startsWithThe = first_4_chars + "='the '";
        CaseWhen theArticle = new CaseWhen(startsWithThe).thenValue(new Substr("title", 5)).
                elseValue(new CaseWhen(new Substr(title, 1, 3) + "='an '")
                        .thenValue(new Substr("title", 4))
                        .elseValue(new CaseWhen(new Substr(title, 1, 2) + "='a '")
                                .thenValue(new Substr("title", 3))
                                .elseValue("title")));
        return "(" + theArticle + ")";

    }
}
