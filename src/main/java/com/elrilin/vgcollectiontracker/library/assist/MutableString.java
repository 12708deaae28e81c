/*
 * Holds a String that callers can replace in place; toString returns it, possibly null.
 */
package com.elrilin.vgcollectiontracker.library.assist;

public class MutableString {

    public String string;

    public MutableString(String string) {
        this.string = string;
    }

    @Override
    public String toString() {
        return string;
    }

}
