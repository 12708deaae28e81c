/*
 * Lets ButtonCounterHandler read, write and focus a numeric value held by a view.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame;

import android.view.View;

public interface CounterListener {
    public void onCounterChanged(final int counter);

    public int getCounter();

    View getView();
}
