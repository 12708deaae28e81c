/*
 * Mutable id and name pair used as the parcelable base of model entities such as Format, Franchise
 * and Company. Ids must not be negative: the constructors and setId reject them, while copyOf and
 * fromParcel assign fields directly. writeToParcel and fromParcel must keep the same order, a long
 * then a string. Equality is decided by id when either side has a positive id and by name
 * otherwise.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

public class BaseObject implements Parcelable,IBaseObject {

    /**
     * Subclasses declare their own CREATOR so unparcelling yields the subclass instead of a plain
     * BaseObject.
     */
    public static final CustomParcelableCreator<BaseObject> CREATOR = new PCreator();

    private long id;
    private String name;

    public BaseObject() {
    }

    public BaseObject(String name) {
        // Id 0 is the unset value, matching isEmpty.
        this(0, name);
    }

    public BaseObject(long id) {
        this(id, null);
    }

    public BaseObject(long id, String name) {
        setId(id);
        setName(name);
    }

    /**
     * Overwrites this object's fields in place without the id check; a null source leaves it
     * unchanged, and this is returned for chaining.
     */
    public BaseObject copyOf(BaseObject source) {
        if (source != null) {
            id = source.id;
            name = source.name;
        }

        return this;
    }

    /**
     * Reads in the exact order writeToParcel writes; subclasses reuse it through the parcel
     * constructor.
     */
    protected void fromParcel(Parcel in) {
        id = in.readLong();
        name = in.readString();
    }

    protected BaseObject(Parcel in) {
        fromParcel(in);
    }

    public boolean isEmpty() {
        return id == 0 && name == null;
    }

    @Override
    public long getId() {
        return id;
    }

    /**
     * A negative id throws IllegalArgumentException before the field is touched.
     */
    public BaseObject setId(long id) {
        validateIDValue(id);

        this.id = id;
        return this;
    }

    @Override
    public String getName() {
        return name;
    }

    public BaseObject setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(getId());
        out.writeString(getName());
    }

    private void validateIDValue(final long id) {
        if (id < 0)
            throw new IllegalArgumentException("id value may not be less than 0");
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so a subclass without its own toString prints its own name.
        return getClass().getSimpleName() + " [id=" + id + ", name=" + name + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the upper and lower 32 bits of the long id into an int before mixing in the name.
        result = prime * result + (int) (id ^ (id >>> 32));
        result = prime * result
                + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // instanceof accepts any subclass, so a Format and a Franchise with the same positive id
        // compare equal.
        if (!(obj instanceof BaseObject))
            return false;
        BaseObject other = (BaseObject) obj;
        // a positive id on either side decides; otherwise compare by name
        if ((id > 0) || (other.id > 0)) {
            // For example (5,"A") equals (5,"B"), (0,"A") equals (0,"A"), but (5,"A") does not
            // equal (0,"A").
            if (id != other.id)
                return false;
        } else if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;

        return true;
    }

    /**
     * createNewInstance gives an empty object, id 0 and null name.
     */
    private static class PCreator implements CustomParcelableCreator<BaseObject> {
        @Override
        public BaseObject createFromParcel(Parcel source) {
            return new BaseObject(source);
        }

        @Override
        public BaseObject[] newArray(int size) {
            return new BaseObject[size];
        }

        @Override
        public BaseObject createNewInstance() {
            return new BaseObject();
        }
    }

}
