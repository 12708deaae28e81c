package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base;

/**
 * Implemented by components that hold a database cursor, so it can be closed when the screen is
 * done.
 */
public interface CursorCloseableExtension {
    void close();
}
