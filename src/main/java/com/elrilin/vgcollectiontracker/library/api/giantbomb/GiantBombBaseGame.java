/*
 * Adds a release date to GiantBombBaseObject1 and carries it through parcelling after the parent's
 * fields.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb;

import android.os.Parcel;

import com.elrilin.vgcollectiontracker.library.assist.MyDate;

public class GiantBombBaseGame extends GiantBombBaseObject1 {

    private MyDate releaseDate;

    public MyDate getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(MyDate releaseDate) {
        this.releaseDate = releaseDate;
    }

    /**
     * The date is written after super's data, so fromParcel must read it at the same point.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(releaseDate, flags);
    }

    @Override
    protected void fromParcel(Parcel in) {
        super.fromParcel(in);
        releaseDate = in.readParcelable(MyDate.class.getClassLoader());
    }

}
