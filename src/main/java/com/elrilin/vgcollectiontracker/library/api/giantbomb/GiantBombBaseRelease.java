/*
 * Release record that extends GiantBombBaseGame with a barcode, a region stored as
 * GiantBombRegionEnum and a platform. All three are parcelled after the parent's fields, in the
 * order region, platform, barcode.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb;

import android.os.Parcel;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

public class GiantBombBaseRelease extends GiantBombBaseGame {

    private String barcode;
    /**
     * Stored in enum form; setRegion converts the given region object through
     * GiantBombRegionEnum.fromBaseObject.
     */
    GiantBombRegionEnum region;
    GiantBombPlatform platform;

    public GiantBombBaseRelease() {
    }

    public GiantBombRegionEnum getRegion() {
        return region;
    }

    public void setRegion(GiantBombRegion region) {
        this.region = GiantBombRegionEnum.fromBaseObject(region);
    }

    public GiantBombPlatform getPlatform() {
        return platform;
    }

    public void setPlatform(GiantBombPlatform platform) {
        this.platform = platform;
    }

    /**
     * Must read in the order writeToParcel writes: region as a Serializable, platform with
     * GiantBombPlatform's class loader, then barcode.
     */
    @Override
    protected void fromParcel(Parcel in) {
        super.fromParcel(in);
        region = (GiantBombRegionEnum) in.readSerializable();
        platform = in.readParcelable(GiantBombPlatform.class.getClassLoader());
        barcode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(region);
        dest.writeParcelable(platform, flags);
        dest.writeString(barcode);
    }

    public static final CustomParcelableCreator<GiantBombBaseRelease> CREATOR = new CustomParcelableCreator<GiantBombBaseRelease>() {

        @Override
        public GiantBombBaseRelease createFromParcel(Parcel source) {
            GiantBombBaseRelease game = createNewInstance();
            game.fromParcel(source);
            return game;
        }

        @Override
        public GiantBombBaseRelease[] newArray(int size) {
            return new GiantBombBaseRelease[size];
        }

        @Override
        public GiantBombBaseRelease createNewInstance() {
            return new GiantBombBaseRelease();
        }
    };

    /**
     * @return the barcode
     */
    public String getBarcode() {
        return barcode;
    }

    /**
     * @param barcode the barcode to set
     */
    public void setBarcode(String barcode) {
        // Strips every space, e.g. "0 12345 67890 5" becomes "012345678905"; null stays null.
        if (barcode != null) {
            barcode = barcode.replace(" ", "");
        }
        this.barcode = barcode;
    }

}
