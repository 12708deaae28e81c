/*
 * Splits a game title ending in a bracketed suffix, such as "Name (X)", into a bare title and an
 * edition. This only happens when the bracket text matches an entry of the edition string array,
 * ignoring case and apostrophes. The array is loaded once into a static field shared by all
 * instances. When there is no match or the title is empty, the edition stays null.
 */
package com.elrilin.vgcollectiontracker.library.assist.gamelist;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditionHelper {
    private static final String SPECIAL_CHAR = "'";
    static String[] editions;
    private String title;
    private String edition;

    public EditionHelper(String title, String edition) {
        if (editions == null) {
            editions = VGCTApplication.getInstance().getResources().getStringArray(R.array.edition_array);
        }
        if (!Utils.isEmpty(title)) {
            this.title = title;
            find();
            // If an edition was found but the caller's non-empty edition differs from it, the
            // caller's edition wins and the title reverts to the full original string.
            if (getEdition() != null && !Utils.isEmpty(edition) && !edition.equalsIgnoreCase(this.edition)) {
                this.edition = edition;
                this.title = title;
            }
        }
    }

    private void find() {
        // Group 1 lazily takes text up to the first opening bracket from which the string ends in
        // a closing bracket. Example: "Foo [Gold]" gives "Foo " with its trailing space and
        // "Gold". Bracket kinds may be mixed.
        Pattern pattern = Pattern.compile("(.*?)(?:[\\(\\[]{1})(.*?)(?:[\\)\\]]{1})$");
        Matcher matcher = pattern.matcher(title);
        if (matcher.find()) {
            String group = matcher.group(2).replace(SPECIAL_CHAR, "").trim().toLowerCase(Locale.US);
            // The loop does not break, so the last matching entry wins.
            for (String ed : editions) {
                if (ed.replace(SPECIAL_CHAR, "").toLowerCase(Locale.US).equals(group)) {
                    edition = ed;
                    title = matcher.group(1);
                }
            }
        }
    }

    public String getEdition() {
        return edition;
    }

    public String getTitle() {
        return title;
    }
}
