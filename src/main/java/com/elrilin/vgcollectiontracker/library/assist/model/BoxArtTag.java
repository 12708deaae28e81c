/*
 * Names the sides of box art as sub-tags under GameImageTag.BOX_ART, each with a lowercase key, a
 * display label and a 1-based order. fromOrder and fromKey map back to a constant and return null
 * when nothing matches.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

import android.support.annotation.Nullable;

import java.util.Locale;

import java8.util.J8Arrays;

public enum BoxArtTag implements SubGameImageTag {

    FRONT,BACK,FULL;

    @Override
    public String getKey() {
        return name().toLowerCase( Locale.US );
    }

    @Override
    public GameImageTag getImageTag() {
        return GameImageTag.BOX_ART;
    }

    @Override
    public String getLabel() {
        switch (this) {
            case FRONT:
                return "Front";
            case BACK:
                return "Back";
            case FULL:
                return "Full";
        }

        throw new UnsupportedOperationException();
    }

    @Override
    public int getOrder() {
        // FRONT is 1, BACK 2, FULL 3; reordering the constants changes the numbers fromOrder
        // accepts.
        return ordinal() + 1;
    }

    @Nullable
    public static BoxArtTag fromOrder(final int order) {
        return J8Arrays.stream( BoxArtTag.values() )
                .filter( tag -> tag.getOrder() == order )
                .findAny()
                .orElse(null);
    }

    @Nullable
    public static BoxArtTag fromKey(final String key) {
        if (key == null) {
            return null;
        }

        // Key matching ignores case, so "Front" and "FRONT" both give FRONT; a null key returns
        // null before streaming.
        return J8Arrays.stream( BoxArtTag.values() )
                .filter( tag -> key.equalsIgnoreCase(tag.getKey()) )
                .findAny()
                .orElse(null);
    }
}
