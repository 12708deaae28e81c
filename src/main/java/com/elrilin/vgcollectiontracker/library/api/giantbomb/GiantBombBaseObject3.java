/*
 * Extends GiantBombBaseObject2 with an abbreviation and carries it through a Parcel after the
 * parent's fields.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb;

import android.os.Parcel;

/**
 * Adds the abbreviation shared by platforms and companies.
 */
public class GiantBombBaseObject3 extends GiantBombBaseObject2 {

    private String abbreviation;

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(abbreviation);
    }

    @Override
    protected void fromParcel(Parcel in) {
        // Reads in the order writeToParcel wrote: the parent's fields first, then the
        // abbreviation. Changing the order on one side only would shift every value read.
        super.fromParcel(in);
        abbreviation = in.readString();
    }
}
