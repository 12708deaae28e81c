package com.elrilin.vgcollectiontrackergratis;

/**
 * Free build of the game view screen.
 */
public class ViewGame extends com.elrilin.vgcollectiontracker.library.ViewGame {
}
