/*
 * Contract by which a DAO reports its entity class and builds blank entities.
 */
package com.elrilin.vgcollectiontracker.library.database;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;

public interface AbsoluteBaseDAO<T extends BaseObject> {
    public abstract Class<T> getEntityClass();
    
    public abstract T createNewEntityInstance();
}
