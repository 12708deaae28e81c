/*
 * Empty marker interface that most column-name interfaces extend; it declares no constants.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

public interface BaseColumns {
}
