/*
 * Builds SQL expressions and Java strings that normalize game titles so a title column and a typed
 * value can be compared. On the column side, the title goes through
 * DatabaseConnector.getReplaceQuery with a removal list, optionally followed by the no-case
 * collation. On the value side, a matching list is stripped in Java. getSpecialCaseQuery builds a
 * CASE expression that removes the edition text from the title when an edition is set.
 */
package com.elrilin.vgcollectiontracker.library.database.util;

import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public final class GameQueryUtils {

    private GameQueryUtils() {
    }


    public static String getTitleColumnReadyForCamparison() {
        return getTitleColumnReadyForCamparison("title", true);
    }

    public static String getTitleColumnReadyForCamparison(String titleColumnName, boolean isSpecCase) {
        String s = DatabaseConnector.getReplaceQuery(titleColumnName, getStringsToRemoveFromTitle());
        // CreateTableKeyword.COLLATE_NO_CASE is appended after the expression only when isSpecCase
        // is true; the no-argument form uses the title column and true.
        return isSpecCase ? s + " " + CreateTableKeyword.COLLATE_NO_CASE : s;
    }

    public static String[] getStringsToRemoveFromTitle() {
        // The column-side list holds a doubled quote, the form a single quote takes inside an SQL
        // string literal. getTitleValueReadyForCamparision instead passes a plain quote to
        // Utils.remove.
        return new String[]{"The ", " ", ":", "-", "''"};
    }

    public static String[] getStringsToRemoveFromTitle(String removeString) {
        return new String[]{"The ", " ", ":", "-", removeString};
    }

    public static String getTitleValueReadyForCamparision(String value) {
        // Null or empty values give an empty string.
        if (value == null || value.length() == 0) return "";
        return Utils.remove(value, getStringsToRemoveFromTitle("'"));
    }


    public static String getSpecialCaseQuery() {
        return getSpecialCaseQuery("@title");
    }

    public static String[] getStringToRemoveFromEdition() {
        return new String[]{" ", "''"};
    }

    public static String[] getStringsToRemoveFromAfterEditionRemoval() {

        return new String[]{"()"};
    }

    /**
     * example:
     * (CASE WHEN edition IS NOT NULL THEN replace(replace(title, supportedEdition, ''), '()', ''  ) ELSE title END)
     */
    public static String getSpecialCaseQuery(String titleColumnName) {
        String format = "(CASE WHEN %1$s IS NOT NULL THEN %3$s ELSE %2$s END)";
        String replaceEditionStringQuery = DatabaseConnector.getReplaceQuery("edition", getStringToRemoveFromEdition());
        // The title column is the first argument of replace, and the edition expression, with its
        // spaces and quotes removed, is the text taken out of it. The result then has each "()"
        // removed.
        String replaceRemoveEditionStringQuery = StringUtils.format("replace(%2$s,%1$s, '')", replaceEditionStringQuery, titleColumnName);
        String replaceAfterEditionRemovalQuery = DatabaseConnector.getReplaceQuery(replaceRemoveEditionStringQuery, getStringsToRemoveFromAfterEditionRemoval());
        // %1$s becomes the edition column tested for NULL, %2$s the unchanged title returned
        // otherwise, and %3$s the edition-stripped title.
        return StringUtils.format(format, "edition", titleColumnName, replaceAfterEditionRemovalQuery);

    }

}
