/*
 * Game record that adds a platform list and a raw aliases string to GiantBombBaseGame. Its helpers
 * split the aliases on GBUtils.ALIASES_SEPARATOR and trim each part. Parcel support appends both
 * fields after the parent's data, platforms first.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb;

import android.os.Parcel;
import android.text.TextUtils;

import com.elrilin.vgcollectiontracker.library.api.giantbomb.util.GBUtils;
import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

public class GiantBombBaseGame1 extends GiantBombBaseGame {

    /**
     * Final and created up front, so fromParcel appends into this list rather than replacing it.
     */
    private final GiantBombList<GiantBombPlatform> platforms = new GiantBombList<>(
            GiantBombPlatform.class);
    private String aliases;

    public GiantBombBaseGame1() {
    }

    public GiantBombList<GiantBombPlatform> getPlatforms() {
        return platforms;
    }

    /**
     * Rejoins the trimmed parts with the given separator, e.g. parts "A" and "B" with ", " give
     * "A, B". Returns null when no aliases are set.
     */
    public String getAliases(String separator) {
        if (aliases == null)
            return null;
        return TextUtils.join(separator, getAliasesArray());
    }

    /**
     * Returns null, not an empty array, when aliases is unset. String.split treats the separator
     * as a regular expression.
     */
    public String[] getAliasesArray() {
        if (aliases == null)
            return null;
        String[] array = aliases.split(GBUtils.ALIASES_SEPARATOR);
        for (int i = 0; i < array.length; i++) {
            array[i] = array[i].trim();
        }
        return array;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written as a typed array so readParcel on the reading side can rebuild it with
        // GiantBombPlatform.CREATOR.
        GiantBombPlatform[] platformsArray = platforms.toArray(new GiantBombPlatform[platforms.size()]);
        dest.writeTypedArray(platformsArray, flags);
        dest.writeString(aliases);
    }

    @Override
    protected void fromParcel(Parcel in) {
        super.fromParcel(in);
        readParcel(in, platforms, GiantBombPlatform.CREATOR);
        aliases = in.readString();
    }

    /**
     * Android uses this to recreate instances. Reading goes through fromParcel, so each class in
     * the chain restores its fields in order.
     */
    public static final CustomParcelableCreator<GiantBombBaseGame1> CREATOR = new CustomParcelableCreator<GiantBombBaseGame1>() {

        @Override
        public GiantBombBaseGame1 createFromParcel(Parcel source) {
            GiantBombBaseGame1 game = createNewInstance();
            game.fromParcel(source);
            return game;
        }

        @Override
        public GiantBombBaseGame1[] newArray(int size) {
            return new GiantBombBaseGame1[size];
        }

        @Override
        public GiantBombBaseGame1 createNewInstance() {
            return new GiantBombBaseGame1();
        }
    };

    /**
     * @return the aliases
     */
    public String getAliases() {
        return aliases;
    }

    /**
     * @param aliases the aliases to set
     */
    public void setAliases(String aliases) {
        this.aliases = aliases;
    }

}
