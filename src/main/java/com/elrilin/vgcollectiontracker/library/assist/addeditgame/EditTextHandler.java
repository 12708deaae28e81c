/*
 * Stores the counter as decimal text in an EditText.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame;

import android.view.View;
import android.widget.EditText;

public class EditTextHandler implements CounterListener {
    EditText et;

    public EditTextHandler(final EditText et) {
        this.et = et;
    }

    @Override
    public void onCounterChanged(final int counter) {
        String data = String.valueOf(counter);
        et.setText(data);
        // Puts the cursor after the new digits.
        et.setSelection(data.length());
    }

    @Override
    public int getCounter() {
        // Empty text counts as 0; any other non-numeric text makes Integer.parseInt throw
        // NumberFormatException.
        if (et.getText().length() > 0) {
            return Integer.parseInt(et.getText().toString());
        }

        return 0;
    }

    @Override
    public View getView() {
        return et;
    }
}
