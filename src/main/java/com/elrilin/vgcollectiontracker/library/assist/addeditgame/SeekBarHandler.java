/*
 * Stores the counter as a SeekBar's progress, with the bar itself as the view that receives focus.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame;

import android.view.View;
import android.widget.SeekBar;

public class SeekBarHandler implements CounterListener {
    SeekBar seekBar;

    public SeekBarHandler(final SeekBar sb) {
        this.seekBar = sb;
    }

    @Override
    public void onCounterChanged(final int counter) {
        // SeekBar clamps the value to its own range, so the bar's max also bounds the counter.
        seekBar.setProgress(counter);
    }

    @Override
    public int getCounter() {
        return seekBar.getProgress();
    }

    @Override
    public View getView() {
        return seekBar;
    }
}
