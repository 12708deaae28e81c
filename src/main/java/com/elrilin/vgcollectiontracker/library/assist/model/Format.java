/*
 * Format entity carried as an id and name from BaseObject, with its own CREATOR so a parcel
 * rebuilds it as a Format. Its toString uses a fixed "Format" prefix.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

import android.os.Parcel;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

public class Format extends BaseObject {

    /**
     * Without this field a parcel would fall back to the inherited creator and produce a plain
     * BaseObject.
     */
    public static final CustomParcelableCreator<Format> CREATOR = new PCreator();

    public Format() {}

    /**
     * Reads the id and name in the order BaseObject writes them.
     */
    protected Format(Parcel in) {
        super(in);

    }


    @Override
    public String toString() {
        return "Format [getId()=" + getId() + ", getName()=" + getName()
                + "]";
    }

    private static class PCreator implements CustomParcelableCreator<Format> {
        @Override
        public Format createFromParcel(Parcel source) {
            return new Format(source);
        }

        @Override
        public Format[] newArray(int size) {
            return new Format[size];
        }

        @Override
        public Format createNewInstance() {
            return new Format();
        }
    }
}
