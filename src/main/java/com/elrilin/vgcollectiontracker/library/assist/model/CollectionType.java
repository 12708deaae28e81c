/*
 * Distinguishes owned games from the wish list, each with a one-letter key used as its text form,
 * its quoted SQL literal, and the GameTable it lives in. fromKey reverses the key mapping.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elrilin.vgcollectiontracker.library.database.table.GameTable;

import java8.util.J8Arrays;

public enum CollectionType {

    OWNED, WISH;

    @NonNull
    public String getKey() {
        switch (this) {
            case OWNED:
                return "O";
            case WISH:
                return "W";
        }

        throw new UnsupportedOperationException();
    }


    @Nullable
    public static CollectionType fromKey(final String k) {
        // Match is exact and case sensitive, so "o" or null gives null rather than OWNED.
        return J8Arrays.stream( CollectionType.values() )
                .filter( type -> type.getKey().equals(k) )
                .findAny()
                .orElse(null);
    }

    public GameTable getGameTable() {
        switch (this) {
            case OWNED:
                return GameTable.GAME_COLLECTION_TABLE;
            case WISH:
                return GameTable.GAME_WISH_TABLE;
        }

        throw new IllegalStateException();
    }

    @NonNull
    public String getKeyInSqlNotation() {
        // Wraps the key in single quotes for use as an SQL literal, e.g. OWNED gives 'O'.
        return "'" + getKey() + "'";
    }

    @Override
    public String toString() {
        // Returning the key means string concatenation yields "O" or "W", not the constant name.
        return getKey();
    }
}
