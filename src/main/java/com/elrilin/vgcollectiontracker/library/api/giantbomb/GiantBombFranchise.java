/*
 * Franchise record that adds no fields to GiantBombBaseObject2. It only provides the CREATOR
 * Android needs to rebuild it from a Parcel, using createNewInstance and the inherited fromParcel.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb;

import android.os.Parcel;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

public class GiantBombFranchise extends GiantBombBaseObject2 {

    public static final CustomParcelableCreator<GiantBombFranchise> CREATOR = new CustomParcelableCreator<GiantBombFranchise>() {
        @Override
        public GiantBombFranchise createFromParcel(Parcel source) {
            GiantBombFranchise franchise = createNewInstance();
            franchise.fromParcel(source);
            return franchise;
        }

        @Override
        public GiantBombFranchise[] newArray(int size) {
            return new GiantBombFranchise[size];
        }

        @Override
        public GiantBombFranchise createNewInstance() {
            return new GiantBombFranchise();
        }
    };
}
