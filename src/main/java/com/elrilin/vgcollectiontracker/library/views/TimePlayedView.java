/*
 * A clearable field holding a play time in minutes. Tapping it opens PlayTimeDialog seeded with
 * the current minutes. The result is stored and shown through OwnedGame.formatTimePlayed, or as
 * the Set Time default when the value is zero. The minutes are kept in the instance-state Bundle.
 */
package com.elrilin.vgcollectiontracker.library.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.dialogs.PlayTimeDialog;

public class TimePlayedView extends ClearableSpinnerTextView {

    private static final String KEY_TIME = "time";

    /**
     * Stores minutes; 0 or less means unset.
     */
    int timePlayed;

    public TimePlayedView(final Context context) {
        this(context, null);
    }

    public TimePlayedView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Set unconditionally, so it replaces any hint from XML.
        setDefaultValue("Set Time");

        setListener(new ClearableSpinnerTextViewListener() {

            @Override
            public void onShowView(final ClearableSpinnerTextView view) {
                showTimeDialog();
            }
        });
    }

    private void showTimeDialog() {
        new PlayTimeDialog(getContext(), new PlayTimeDialog.PlayTimeDialogListener() {

            @Override
            public void onPlayTimeSet(final int hours, final int minutes) {
                // Combines hours and minutes into minutes; for example, 2 hours 15 minutes gives
                // 135.
                setTimePlayed(hours * 60 + minutes);
            }
        }).setPlayTime(timePlayed).show();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = (Bundle) super.onSaveInstanceState();
        bundle.putInt(KEY_TIME, timePlayed);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Restores the minutes first, which also rebuilds the shown text, then lets the
            // superclass read its keys from the same Bundle.
            setTimePlayed(bundle.getInt(KEY_TIME));
        }
        super.onRestoreInstanceState(state);
    }

    public int getTimePlayed() {
        return timePlayed;
    }

    public void setTimePlayed(final int timePlayed) {
        this.timePlayed = timePlayed;
        if (timePlayed > 0) {
            setValue(OwnedGame.formatTimePlayed(timePlayed));
        } else {
            setValue(null);
        }
    }

    @Override
    public void onDrawableButtonClick(final TextView view) {
        super.onDrawableButtonClick(view);
        // Resets the minutes after the superclass handling, so the next dialog opens at zero.
        timePlayed = 0;
    }
}
