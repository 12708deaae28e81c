/*
 * Empty interface with no members; it serves only as a shared type.
 */
package com.elrilin.vgcollectiontracker.library.database.util;

public interface ICreateTableKeyword {
}
