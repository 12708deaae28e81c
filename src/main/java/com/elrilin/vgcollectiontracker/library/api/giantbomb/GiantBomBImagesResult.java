/*
 * Holds the images chosen for an item: a front cover, a back cover and a list of screenshots. The
 * fields are filled by the setters or by setData according to the
 * GiantBombImagesPagerDialogFragment.Item kind. The object passes between Android components as a
 * Parcelable. writeToParcel and fromParcel must keep the same field order: front, back, then the
 * typed screenshot list.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrilin.vgcollectiontracker.library.api.giantbomb.fragments.images.GiantBombImagesPagerDialogFragment;
import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

import java.util.ArrayList;
import java.util.List;

public class GiantBomBImagesResult implements Parcelable {

    private GiantBombImage frontCover;
    private GiantBombImage backCover;
    /**
     * Starts as an empty list, which fromParcel fills in place through readTypedList.
     */
    private List<GiantBombImage> screenshots = new ArrayList<>();

    public GiantBombImage getFrontCover() {
        return frontCover;
    }

    public GiantBomBImagesResult setFrontCover(GiantBombImage frontCover) {
        this.frontCover = frontCover;
        return this;
    }

    public GiantBombImage getBackCover() {
        return backCover;
    }

    public GiantBomBImagesResult setBackCover(GiantBombImage backCover) {
        this.backCover = backCover;
        return this;
    }

    public List<GiantBombImage> getScreenshots() {
        return screenshots;
    }

    public GiantBomBImagesResult setScreenshots(List<GiantBombImage> screenshots) {
        this.screenshots = screenshots;
        return this;
    }

    @Override
    public String toString() {
        return "GiantBomBImagesResult{" + "frontCover=" + frontCover + ", backCover=" + backCover
                + ", screenshots=" + screenshots + '}';
    }

    /**
     * An empty result changes nothing. For covers only the first image is kept, so three front
     * images set frontCover to the first one. Screenshots get a new list, so later adds or removes
     * on result don't show here.
     */
    public void setData(GiantBombImagesPagerDialogFragment.Item item, List<GiantBombImage> result) {
        if (result.isEmpty())
            return;
        switch (item) {
            case FRONT:
                frontCover = result.get(0);
                break;
            case BACK:
                backCover = result.get(0);
                break;
            case SCREEN:
                screenshots = new ArrayList<>(result);
                break;
            default:
                break;
        }
    }

    /**
     * createFromParcel builds an empty instance with createNewInstance and lets fromParcel read
     * the fields back.
     */
    public static final CustomParcelableCreator<GiantBomBImagesResult> CREATOR = new CustomParcelableCreator<GiantBomBImagesResult>() {
        @Override
        public GiantBomBImagesResult createFromParcel(Parcel source) {
            GiantBomBImagesResult r = createNewInstance();
            r.fromParcel(source);
            return r;
        }

        @Override
        public GiantBomBImagesResult[] newArray(int size) {
            return new GiantBomBImagesResult[size];
        }

        @Override
        public GiantBomBImagesResult createNewInstance() {
            return new GiantBomBImagesResult();
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(frontCover, flags);
        dest.writeParcelable(backCover, flags);
        dest.writeTypedList(screenshots);
    }

    /**
     * Reads in the order writeToParcel wrote. GiantBombImage's class loader is needed to unparcel
     * the covers.
     */
    private void fromParcel(Parcel in) {
        frontCover = in.readParcelable(GiantBombImage.class.getClassLoader());
        backCover = in.readParcelable(GiantBombImage.class.getClassLoader());
        in.readTypedList(screenshots, GiantBombImage.CREATOR);
    }

}
