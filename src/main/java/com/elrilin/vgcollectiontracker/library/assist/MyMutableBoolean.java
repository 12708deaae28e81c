package com.elrilin.vgcollectiontracker.library.assist;

/**
 * Lets a callback or inner class report a boolean back to its caller.
 */
public final class MyMutableBoolean {

    public boolean value;

    /**
     * @param value The initial value.
     */
    public MyMutableBoolean(boolean value) {
        this.value = value;
    }
}
