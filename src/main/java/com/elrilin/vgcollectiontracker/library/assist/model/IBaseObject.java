/*
 * Minimal contract for model objects identified by a numeric id and a name.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

public interface IBaseObject {

    long getId();
    String getName();
}
