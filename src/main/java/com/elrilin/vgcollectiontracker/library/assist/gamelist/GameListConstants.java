/*
 * Lists the holder names whose game lists are grouped by one platform, genre, tag, format, region
 * code or location.
 */
package com.elrilin.vgcollectiontracker.library.assist.gamelist;

public final class GameListConstants {
    public static final ListHolderName[] SPECIAL_LISTHOLDERNAMES = new ListHolderName[] {
            ListHolderName.PLATFORM, ListHolderName.GENRE, ListHolderName.TAG,
            ListHolderName.FORMAT, ListHolderName.REGION_CODE,
            ListHolderName.LOCATION };

    private GameListConstants() {
    }

}
