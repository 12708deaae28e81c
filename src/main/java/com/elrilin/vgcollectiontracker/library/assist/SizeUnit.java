package com.elrilin.vgcollectiontracker.library.assist;

/**
 * Storage size units, each 1024 times the one before. The names are the labels shown and parsed,
 * and their order is the unit spinner's order.
 */
public enum SizeUnit {
    /**
     * Each unit's factor is 1024 to the power of its ordinal, so reordering the units changes
     * every conversion.
     */
    B, KB, MB, GB, TB;

    private static final double FACTOR = 1024d;

    private double bytesPerUnit() {
        return Math.pow(FACTOR, ordinal());
    }

    /**
     * Converts a size given in sourceUnit to this unit, e.g. MB.convert(1536, KB) is 1.5.
     */
    public double convert(long size, SizeUnit sourceUnit) {
        return size * sourceUnit.bytesPerUnit() / bytesPerUnit();
    }

    /**
     * Bytes in the given amount of this unit, rounded to the nearest byte.
     */
    public long getSize(double value) {
        // For example, KB.getSize(1.5) is 1536.
        return Math.round(value * bytesPerUnit());
    }

    /**
     * Converts a size given in this unit to kilobytes, like TimeUnit's toX methods.
     */
    public double toKB(long size) {
        return KB.convert(size, this);
    }
}
