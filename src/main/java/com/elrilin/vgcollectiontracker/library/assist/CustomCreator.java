/*
 * Factory contract: makes one new T, or an array of T of a given size.
 */
package com.elrilin.vgcollectiontracker.library.assist;

public interface CustomCreator<T> {
    T createNewInstance();

    T[] newArray(int size);
}
