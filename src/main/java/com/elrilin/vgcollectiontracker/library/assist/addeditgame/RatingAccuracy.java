package com.elrilin.vgcollectiontracker.library.assist.addeditgame;

/**
 * How finely a rating is entered, as the percentage step between two values. The ordinal is
 * stored in the "ratingBarAccuracy" preference, so the order must stay.
 */
public enum RatingAccuracy {
    /** Star bar with half stars: 10% steps. */
    LOW(10),
    /**
     * 5% steps give 21 values from 0 to 100; 1% steps give 101.
     */
    MEDIUM(5),
    HIGH(1);

    private final int stepSize;

    RatingAccuracy(int stepSize) {
        this.stepSize = stepSize;
    }

    public int getStepSize() {
        return stepSize;
    }
}
