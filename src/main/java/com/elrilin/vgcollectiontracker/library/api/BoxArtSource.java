/*
 * Lists the two box art providers, each with a display name from toString and a short code.
 * getBoxArtSource turns a display name back into its constant.
 */
package com.elrilin.vgcollectiontracker.library.api;

import android.support.annotation.NonNull;

public enum BoxArtSource {
    GIANTBOMB, THEGAMESDB;

    @Override
    public String toString() {
        switch (this) {
            case THEGAMESDB:
                return "TheGamesDB";
            case GIANTBOMB:
                return "Giant Bomb";
            default:
                return null;
        }
    }

    @NonNull
    public String getNameShort() {
        switch (this) {
            case THEGAMESDB:
                return "TGDB";
            case GIANTBOMB:
                return "GB";
            default:
                // Reached only by a constant that the switch does not list.
                throw new UnsupportedOperationException();
        }
    }

    public static BoxArtSource getBoxArtSource(String boxArtSource) {
        if (boxArtSource == null) {
            return null;
        } else {
            //Loop through listed box art sources
            for (BoxArtSource b : BoxArtSource.values()) {
                // Matching ignores case but needs the full display name: "giant bomb" matches,
                // while "GB" or "GIANTBOMB" returns null.
                if (b.toString().equalsIgnoreCase(boxArtSource)) {
                    return b;
                }
            }
        }
        return null;
    }
}
