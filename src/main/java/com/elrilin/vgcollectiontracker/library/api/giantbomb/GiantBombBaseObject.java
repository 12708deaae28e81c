/*
 * Base for these API records. It adds a guid to BaseObject with parcel support, a helper that
 * reads a typed array from a Parcel into an existing list, and copyTo, which copies id, name and
 * guid to another object.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;

import java.util.Arrays;
import java.util.List;

public class GiantBombBaseObject extends BaseObject {

    private String guid;

    /**
     * @return the guid
     */
    public String getGuid() {
        return guid;
    }

    /**
     * @param guid the guid to set
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(guid);
    }

    @Override
    protected void fromParcel(Parcel in) {
        super.fromParcel(in);
        guid = in.readString();
    }

    /**
     * Appends rather than replaces, and a null array from the parcel leaves the list unchanged.
     * The unchecked cast relies on creator producing an array of T.
     */
    protected static final <T> void readParcel(Parcel source, List<T> list,
                                               Parcelable.Creator<T> creator) {
        Object[] array = source.createTypedArray(creator);
        if (array != null) {
            list.addAll(Arrays.asList((T[]) array));
        }
    }

    /**
     * Copies through the target's setters, so an override such as GiantBombCompany.setName
     * rewrites the copied name.
     */
    public void copyTo(GiantBombBaseObject object) {
        object.setId(getId());
        object.setName(getName());
        object.setGuid(getGuid());
    }
}
