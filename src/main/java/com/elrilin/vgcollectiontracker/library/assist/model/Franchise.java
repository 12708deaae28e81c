/*
 * Franchise entity holding only the inherited id and name; it declares its own CREATOR so a parcel
 * rebuilds a Franchise, and its toString uses a fixed "Franchise" prefix.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

import android.os.Parcel;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

public class Franchise extends BaseObject {

    /**
     * Hides the inherited BaseObject CREATOR so unparcelling produces a Franchise instead.
     */
    public static final CustomParcelableCreator<Franchise> CREATOR = new PCreator();

    public Franchise() {}

    /**
     * Delegates to BaseObject, which reads the id then the name.
     */
    protected Franchise(Parcel in) {
        super(in);

    }


    @Override
    public String toString() {
        return "Franchise [getId()=" + getId() + ", getName()=" + getName()
                + "]";
    }

    private static class PCreator implements CustomParcelableCreator<Franchise> {
        @Override
        public Franchise createFromParcel(Parcel source) {
            return new Franchise(source);
        }

        @Override
        public Franchise[] newArray(int size) {
            return new Franchise[size];
        }

        @Override
        public Franchise createNewInstance() {
            return new Franchise();
        }
    }
}
