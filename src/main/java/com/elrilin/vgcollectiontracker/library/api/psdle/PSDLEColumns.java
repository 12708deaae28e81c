/*
 * Header names used in PSDLE export files. PSDLEHelper.Cols chooses between the pairs
 * NAME/BASE_GAME, DATE/PRETTY_DATE and SIZE/PRETTY_SIZE depending on which header the file
 * contains. The nested Unused interface groups further header names that none of these files read.
 */
package com.elrilin.vgcollectiontracker.library.api.psdle;

public interface PSDLEColumns
{
    String NAME = "name";
    String RELEASE_DATE = "releaseDate";
    String PUBLISHER = "publisher";
    String PRODUCT_ID = "productID";
    String BASE_GAME = "baseGame";
    String DISPLAY_PRICE = "displayPrice";
    String API_ICON = "api_icon";
    String IMAGES = "images";
    String DESCRIPTION = "description";
    String PLATFORM = "platform";
    String PRETTY_SIZE = "prettySize";
    String SIZE = "size";
    String PRETTY_DATE = "prettyDate";
    String DATE = "date";

    interface Unused
    {
        String ID = "id";
        String VIDEOS = "videos";
        String PKG = "pkg";
        String CATEGORY = "category";
        String INDEX = "index";
        String RATING = "rating";
        String URL = "url";
        String ICONS = "icons";
        String PLATFORM_USABLE = "platformUsable";
        String VITA_COMPAT = "vitaCompat";
    }
}
