/*
 * Company record from GiantBombBaseObject3 whose name goes through Utils.handleCompany(name, true)
 * on every setName call. Its CREATOR rebuilds instances from a Parcel through the inherited
 * fromParcel.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb;

import android.os.Parcel;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class GiantBombCompany extends GiantBombBaseObject3 {

    public GiantBombCompany() {
    }

    /**
     * This also applies when copyTo targets a company, since copyTo sets the name through setName.
     */
    @Override
    public BaseObject setName(String name) {
        return super.setName(Utils.handleCompany(name, true));
    }

    public static final CustomParcelableCreator<GiantBombCompany> CREATOR = new CustomParcelableCreator<GiantBombCompany>() {
        @Override
        public GiantBombCompany createFromParcel(Parcel source) {
            GiantBombCompany c = createNewInstance();
            c.fromParcel(source);
            return c;
        }

        @Override
        public GiantBombCompany[] newArray(int size) {
            return new GiantBombCompany[size];
        }

        @Override
        public GiantBombCompany createNewInstance() {
            return new GiantBombCompany();
        }
    };

}
