package com.elrilin.vgcollectiontracker.library.api.giantbomb;

import android.os.Parcel;

/**
 * Adds the short description ("deck") and the main image shared by games, releases, genres and
 * regions.
 */
public class GiantBombBaseObject1 extends GiantBombBaseObject {

    private String shortDescription;
    private GiantBombImage image;

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public GiantBombImage getImage() {
        return image;
    }

    public void setImage(GiantBombImage image) {
        this.image = image;
    }

    /**
     * Takes the image URL as GiantBomb sends it.
     */
    public void setImage(String imageUrl) {
        this.image = new GiantBombImage(imageUrl);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(shortDescription);
        dest.writeParcelable(image, flags);
    }

    @Override
    protected void fromParcel(Parcel in) {
        super.fromParcel(in);
        shortDescription = in.readString();
        image = in.readParcelable(GiantBombImage.class.getClassLoader());
    }
}
