/*
 * Resolves the DAO's entity class once, from its runtime class, and builds empty entities of that
 * class by reflection. Subclasses rely on createNewEntityInstance when turning cursor rows into
 * entities.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

abstract class AbsoluteBaseDAOImpl<T extends BaseObject> extends AbsAbsBaseDAO implements AbsoluteBaseDAO<T>{
    protected final Class<T> entityClass;
    
    protected AbsoluteBaseDAOImpl(SQLiteDatabase db, boolean closeDbWhenFinished) {
        super(db, closeDbWhenFinished);
        // Computed from this.getClass(), so it reflects the concrete subclass rather than this
        // abstract type.
        entityClass = Utils.getParameterClass(this.getClass());
    }
    
    @Override
    public Class<T> getEntityClass() {
        return entityClass;
    }

    @Override
    public T createNewEntityInstance() {
        // Class.newInstance needs an accessible no-argument constructor on the entity class.
        // Reflection failures are rethrown unchecked, so callers need no try block.
        try {
            return getEntityClass().newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("cant create entity instance!!!!!");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("cant create entity instance!!!!!");
        }
    }

}
