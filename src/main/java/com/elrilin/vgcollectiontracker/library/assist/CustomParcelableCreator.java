/*
 * Joins the app's creator contract with Android's Parcelable.Creator, so one object serves both
 * roles.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.os.Parcelable;

public interface CustomParcelableCreator<T> extends CustomCreator<T>, Parcelable.Creator<T> {

}
