/*
 * Extends the list-item contract with a platform and a release date, for items that carry both.
 */
package com.elrilin.vgcollectiontracker.library.api;

import com.elrilin.vgcollectiontracker.library.assist.MyDate;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;

public abstract class BaseListObject2 extends BaseListObject {
    public abstract BaseObject getPlatform();
    public abstract MyDate getReleaseDate();
}
