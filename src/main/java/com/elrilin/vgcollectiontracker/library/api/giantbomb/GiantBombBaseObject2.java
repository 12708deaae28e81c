/*
 * Adds a newline-separated aliases string to GiantBombBaseObject1 and parcels it after the
 * parent's fields.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb;

import android.os.Parcel;

public class GiantBombBaseObject2 extends GiantBombBaseObject1 {

    private String aliases;

    public GiantBombBaseObject2() {
    }

    public String getAliases() {
        return aliases;
    }

    /**
     * Splits on newlines only, without trimming, e.g. "A\nB" gives {"A", "B"}. Returns null when
     * aliases is unset.
     */
    public String[] getAliasesArray() {
        if (aliases == null)
            return null;
        return aliases.split("\n");
    }

    public void setAliases(String aliases) {
        this.aliases = aliases;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(aliases);
    }

    @Override
    protected void fromParcel(Parcel in) {
        super.fromParcel(in);
        aliases = in.readString();
    }

}
