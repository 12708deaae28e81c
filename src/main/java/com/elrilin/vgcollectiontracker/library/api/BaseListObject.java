/*
 * Abstract list item with an id and a name, where the title is an alias for the name. Equality and
 * hashing use the id alone: two objects of the same concrete class with equal ids are equal
 * whatever their names.
 */
package com.elrilin.vgcollectiontracker.library.api;

public abstract class BaseListObject {
    public abstract void setId(long id);
    public abstract long getId();

    public abstract String getName();
    public abstract void setName(String name);

    public String getTitle() {
        return getName();
    }
    public BaseListObject setTitle(String title) {
        setName(title);
        return this;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit id into an int, as Long.hashCode does, then applies the prime-31
        // formula.
        result = prime * result + (int) (getId() ^ (getId() >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        BaseListObject other = (BaseListObject) obj;
        return getId() == other.getId();
    }
}
