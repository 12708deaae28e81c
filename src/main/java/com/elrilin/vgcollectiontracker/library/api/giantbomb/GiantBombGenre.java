/*
 * A genre reference with no fields of its own. Its CREATOR builds an empty instance with
 * createNewInstance and lets the inherited fromParcel fill it, and GiantBombGame passes this
 * CREATOR when reading its genres back.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb;

import android.os.Parcel;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

public class GiantBombGenre extends GiantBombBaseObject1 {

    public static final CustomParcelableCreator<GiantBombGenre> CREATOR = new CustomParcelableCreator<GiantBombGenre>() {
        @Override
        public GiantBombGenre createFromParcel(Parcel source) {
            GiantBombGenre genre = createNewInstance();
            genre.fromParcel(source);
            return genre;
        }

        @Override
        public GiantBombGenre[] newArray(int size) {
            return new GiantBombGenre[size];
        }

        @Override
        public GiantBombGenre createNewInstance() {
            return new GiantBombGenre();
        }
    };
}
