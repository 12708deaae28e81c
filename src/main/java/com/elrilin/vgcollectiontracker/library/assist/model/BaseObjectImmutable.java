/*
 * Id and name pair with the same parcel format, validation and equality rules as BaseObject, but
 * its setters are private, so outside code can only set the values through a constructor. Ids may
 * not be negative; the check runs in the constructors, while copyOf and fromParcel assign fields
 * directly. Equality is decided by id when either side has a positive id, otherwise by name.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

public class BaseObjectImmutable implements Parcelable,IBaseObject {

    /**
     * The creator rebuilds instances through the protected parcel constructor, which reads the id
     * then the name.
     */
    public static final CustomParcelableCreator<BaseObjectImmutable> CREATOR = new PCreator();

    private long id;
    private String name;

    public BaseObjectImmutable() {
    }

    public BaseObjectImmutable(String name) {
        // Id 0 marks the object as having no id, so only the name counts for equality.
        this(0, name);
    }

    public BaseObjectImmutable(long id) {
        this(id, null);
    }

    public BaseObjectImmutable(long id, String name) {
        setId(id);
        setName(name);
    }

    /**
     * Still overwrites the fields of an existing instance in place, without the negative id check;
     * a null source changes nothing.
     */
    public BaseObjectImmutable copyOf(BaseObjectImmutable source) {
        if (source != null) {
            id = source.id;
            name = source.name;
        }

        return this;
    }

    protected void fromParcel(Parcel in) {
        id = in.readLong();
        name = in.readString();
    }

    protected BaseObjectImmutable(Parcel in) {
        fromParcel(in);
    }

    /**
     * True only for the default state: id 0 and no name.
     */
    public boolean isEmpty() {
        return id == 0 && name == null;
    }

    @Override
    public long getId() {
        return id;
    }

    /**
     * Private, so the id is fixed once constructed, apart from copyOf and fromParcel; a negative
     * value throws IllegalArgumentException.
     */
    private BaseObjectImmutable setId(long id) {
        validateIDValue(id);

        this.id = id;
        return this;
    }

    @Override
    public String getName() {
        return name;
    }

    private BaseObjectImmutable setName(String name) {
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
        return getClass().getSimpleName() + " [id=" + id + ", name=" + name + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Combines both halves of the 64-bit id into an int, then mixes in the name, treating null
        // as 0.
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
        // Any subclass instance passes this check and is compared by the same id-or-name rule.
        if (!(obj instanceof BaseObjectImmutable))
            return false;
        BaseObjectImmutable other = (BaseObjectImmutable) obj;
        // a positive id on either side decides; otherwise compare by name
        if ((id > 0) || (other.id > 0)) {
            // With a positive id on either side names are ignored, so (7,"X") equals (7,"Y") but
            // not (0,"X").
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
     * createNewInstance returns an instance with id 0 and a null name.
     */
    private static class PCreator implements CustomParcelableCreator<BaseObjectImmutable> {
        @Override
        public BaseObjectImmutable createFromParcel(Parcel source) {
            return new BaseObjectImmutable(source);
        }

        @Override
        public BaseObjectImmutable[] newArray(int size) {
            return new BaseObjectImmutable[size];
        }

        @Override
        public BaseObjectImmutable createNewInstance() {
            return new BaseObjectImmutable();
        }
    }

}
