/*
 * A platform reference that adds no fields to GiantBombBaseObject3. Its CREATOR builds an empty
 * instance through createNewInstance and then calls the inherited fromParcel, so the base class
 * alone decides what is read from the parcel.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb;

import android.os.Parcel;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

public class GiantBombPlatform extends GiantBombBaseObject3 {

    public static final CustomParcelableCreator<GiantBombPlatform> CREATOR = new CustomParcelableCreator<GiantBombPlatform>() {
        @Override
        public GiantBombPlatform createFromParcel(Parcel source) {
            GiantBombPlatform platform = createNewInstance();
            platform.fromParcel(source);
            return platform;
        }

        @Override
        public GiantBombPlatform[] newArray(int size) {
            return new GiantBombPlatform[size];
        }

        @Override
        public GiantBombPlatform createNewInstance() {
            return new GiantBombPlatform();
        }
    };
}
