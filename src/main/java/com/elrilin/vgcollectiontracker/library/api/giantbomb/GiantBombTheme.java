/*
 * A theme reference that adds nothing to GiantBombBaseObject. CREATOR builds an empty instance
 * with createNewInstance and runs the inherited fromParcel on it, and GiantBombGame passes this
 * CREATOR when reading its themes back.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb;

import android.os.Parcel;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

public class GiantBombTheme extends GiantBombBaseObject {

    public static final CustomParcelableCreator<GiantBombTheme> CREATOR = new CustomParcelableCreator<GiantBombTheme>() {
        @Override
        public GiantBombTheme createFromParcel(Parcel source) {
            GiantBombTheme theme = createNewInstance();
            theme.fromParcel(source);
            return theme;
        }

        @Override
        public GiantBombTheme[] newArray(int size) {
            return new GiantBombTheme[size];
        }

        @Override
        public GiantBombTheme createNewInstance() {
            return new GiantBombTheme();
        }
    };
}
