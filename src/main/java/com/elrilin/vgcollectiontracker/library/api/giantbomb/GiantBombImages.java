/*
 * Groups the images filed under one tag, with size and get passing through to the list.
 * writeToParcel writes the tag and then the list. fromParcel, which CREATOR runs on a fresh
 * instance, reads them back in that order into the list the instance already holds.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

import java.util.ArrayList;
import java.util.List;

public class GiantBombImages implements Parcelable {

    private String imageTag;
    private List<GiantBombImage> images = new ArrayList<GiantBombImage>();

    public String getImageTag() {
        return imageTag;
    }

    public void setImageTag(String imageTag) {
        this.imageTag = imageTag;
    }

    public @NonNull List<GiantBombImage> getImages() {
        return images;
    }

    public void setImages(@NonNull List<GiantBombImage> images) {
        this.images = images;
    }

    public int size() {
        return images.size();
    }

    public GiantBombImage get(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size() - 1, as List.get does.
        return images.get(index);
    }

    public static final CustomParcelableCreator<GiantBombImages> CREATOR = new CustomParcelableCreator<GiantBombImages>() {
        @Override
        public GiantBombImages createFromParcel(Parcel source) {
            GiantBombImages images = createNewInstance();
            images.fromParcel(source);
            return images;
        }

        @Override
        public GiantBombImages[] newArray(int size) {
            return new GiantBombImages[size];
        }

        @Override
        public GiantBombImages createNewInstance() {
            return new GiantBombImages();
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageTag);
        dest.writeTypedList(images);
    }

    private void fromParcel(Parcel in) {
        imageTag = in.readString();
        // Uses GiantBombImage.CREATOR, whose private constructor restores each id without
        // reparsing URLs.
        in.readTypedList(images, GiantBombImage.CREATOR);
    }
}
