package com.elrilin.vgcollectiontracker.library.database.backwardscompatibility;

/**
 * Interface to simplify handling different game tables.
 */
public interface GameTableHelper {
    /**
     * Distinguishes collection from wish-list game tables.
     */
    boolean isCollTable();
    boolean isWishTable();
}
