/*
 * Groups Giant Bomb API field names as string constants: the nested Game and Release interfaces
 * hold names specific to those resources, and the top level holds shared ones. A few constants,
 * such as PLAYERS and RELEASE_DATE_EXPECTED, join several field names with commas in one string.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.util;

public interface GiantBombField {

    interface Game {
        String ORIGINAL_RELEASE_DATE = "original_release_date";
        String IMAGE_TAGS = "image_tags";
        String IMAGES = "images";
        String PLATFORMS = "platforms";
        String GENRES = "genres";
        String THEMES = "themes";
        String FRANCHISES = "franchises";
    }

    interface Release {

        /**
         * One constant naming both the maximum and the minimum player count fields.
         */
        String PLAYERS = "maximum_players,minimum_players";
        String RELEASE_DATE = "release_date";
        String PLATFORM = "platform";
        String REGION = "region";
        String BARCODE = "product_code_value";
    }

    String GUID = "guid";
    String ID = "id";
    String ALIASES = "aliases";
    String IMAGE = "image";
    String RELEASE_DATE_EXPECTED = "expected_release_day,expected_release_month,"
            + "expected_release_quarter,expected_release_year";
    String NAME = "name";
    String DESCRIPTION = "description";
    String DEVELOPERS = "developers";
    String PUBLISHERS = "publishers";
    /** Short description */
    String DECK = "deck";

}
