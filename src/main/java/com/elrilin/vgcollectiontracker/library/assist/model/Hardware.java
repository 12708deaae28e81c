/*
 * Parcelable model for a hardware item: fields and parcel handling come from SpecialItem, and
 * CREATOR only routes to the two constructors.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

import android.os.Parcel;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

public class Hardware extends SpecialItem {

    public static final CustomParcelableCreator<Hardware> CREATOR = new CustomParcelableCreator<Hardware>() {
        @Override
        public Hardware createFromParcel(Parcel p) {
            return new Hardware(p);
        }

        @Override
        public Hardware[] newArray(int size) {
            return new Hardware[size];
        }

        @Override
        public Hardware createNewInstance() {
            return new Hardware();
        }
    };

    public Hardware() {
        super();
    }

    /**
     * CREATOR uses this to rebuild an instance from a parcel; SpecialItem does all the reading.
     */
    protected Hardware(Parcel p) {
        super(p);
    }
}
