/*
 * A region reference with no fields of its own over GiantBombBaseObject1. CREATOR makes an empty
 * instance and lets the inherited fromParcel fill it, and GiantBombRegionEnum.fromBaseObject maps
 * one to a constant by its id.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb;

import android.os.Parcel;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

public class GiantBombRegion extends GiantBombBaseObject1 {

    public static final CustomParcelableCreator<GiantBombRegion> CREATOR = new CustomParcelableCreator<GiantBombRegion>() {
        @Override
        public GiantBombRegion createFromParcel(Parcel source) {
            GiantBombRegion region = createNewInstance();
            region.fromParcel(source);
            return region;
        }

        @Override
        public GiantBombRegion[] newArray(int size) {
            return new GiantBombRegion[size];
        }

        @Override
        public GiantBombRegion createNewInstance() {
            return new GiantBombRegion();
        }
    };
}
