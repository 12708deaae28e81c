package com.elrilin.vgcollectiontracker.library.assist;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Decides whether a game name from an online database names the same game as a title and
 * edition, ignoring case, punctuation, spacing and Roman versus Arabic numbers.
 */
public class GameTitleComparator {

    /**
     * Words such as "Mix", "CD" or "I" also match this pattern; since both sides are converted
     * alike, this does not stop an equal title from matching.
     */
    private static final Pattern ROMAN_NUMBER = Pattern.compile("M{0,4}(CM|CD|D?C{0,3})(XC|XL|L?X{0,3})(IX|IV|V?I{0,3})");

    private GameTitleComparator() {
    }

    /**
     * True when the name equals the title, or the title followed by the edition.
     */
    public static boolean isSameGame(String title, String edition, String name) {
        String normalizedName = normalize(name);
        // An empty name never matches, not even an empty title.
        if (normalizedName.length() == 0) {
            return false;
        }
        if (normalizedName.equals(normalize(title))) {
            return true;
        }
        // A null or blank edition is ignored, so only the bare title can match.
        return edition != null && edition.trim().length() > 0
                && normalizedName.equals(normalize(title + " " + edition));
    }

    /**
     * Joins the words in lower case, each word that is a Roman number replaced by its value, so
     * "Final Fantasy VII" and "final fantasy 7" both give "finalfantasy7".
     */
    private static String normalize(String s) {
        StringBuilder result = new StringBuilder();
        if (s == null) {
            return "";
        }
        // A leading separator gives an empty first word, which the check below skips.
        for (String word : s.split("[^\\p{L}\\p{N}]+")) {
            if (word.length() == 0) {
                continue;
            }
            String upper = word.toUpperCase(Locale.US);
            if (ROMAN_NUMBER.matcher(upper).matches()) {
                result.append(RomanConverter.convertRomToInt(upper));
            } else {
                result.append(word.toLowerCase(Locale.US));
            }
        }
        return result.toString();
    }
}
