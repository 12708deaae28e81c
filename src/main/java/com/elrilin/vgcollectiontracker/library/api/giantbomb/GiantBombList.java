/*
 * An ArrayList that records its element class at construction, so code holding only the list can
 * ask getItemClass what its items are.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb;

import java.util.ArrayList;

public class GiantBombList<T extends GiantBombBaseObject> extends ArrayList<T> {

    private static final long serialVersionUID = -6591247964518926780L;

    Class<T> itemClass;

    public GiantBombList(Class<T> itemClass) {
        this.itemClass = itemClass;
    }

    public Class<T> getItemClass() {
        return itemClass;
    }
}
