/*
 * Five-step difficulty scale whose toString labels double as display items and as the text
 * accepted by getDifficulty. Ratings are 1-based positions in declaration order.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

public enum Difficulty {
    SIMPLE, EASY, JUST_RIGHT, TOUGH, UNFORGIVING;


    @Override
    public String toString() {
        switch(this ) {
            case SIMPLE:
                return "Simple";
            case EASY:
                return "Easy";
            case JUST_RIGHT:
                return "Just Right";
            case TOUGH:
                return "Tough";
            case UNFORGIVING:
                return "Unforgiving";
        }

        return null;
    }

    public int getIndex() {
        return ordinal();
    }

    public int getRating() {
        // SIMPLE is 1 through UNFORGIVING at 5, so reordering the constants changes every rating.
        return getIndex()+1;
    }


    public static Difficulty getDifficulty(int rating) {
        Difficulty[] difficulties = values();

        // Anything outside 1 to 5 returns null; rating 3 maps to index 2, JUST_RIGHT.
        if ((rating <= 0) || (rating > difficulties.length)) {
            return null;
        }

        return difficulties[rating-1];
    }


    public static Difficulty getDifficulty(String value) {
        if ((value == null) || (value.length() == 0)) {
            return null;
        }

        for (Difficulty difficulty : values()) {
            // Compares against the display labels ignoring case, so "just right" gives JUST_RIGHT
            // while "JUST_RIGHT" gives null.
            if (difficulty.toString().equalsIgnoreCase(value)) {
                return difficulty;
            }
        }

        return null;
    }

    /**
     * Labels are in declaration order, so position i in the array matches getIndex of the same
     * constant.
     */
    public static String[] getItems() {
        Difficulty[] difficulties = values();
        String[] items = new String[difficulties.length];

        for (int i=0; i<items.length; i++) {
            items[i] = difficulties[i].toString();
        }

        return items;
    }

}
