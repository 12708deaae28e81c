/*
 * Abstract base that implements Activities but defines none of its getters.
 */
package com.elrilin.vgcollectiontracker.library.base;

public abstract class ActivityClasses implements Activities {
}
