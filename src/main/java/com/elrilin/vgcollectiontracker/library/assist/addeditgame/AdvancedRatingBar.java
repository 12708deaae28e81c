/*
 * Edits a game rating as a percentage through one of two widgets, picked by the saved rating
 * accuracy: a star RatingBar for LOW, or a SeekBar with a value label for MEDIUM and HIGH, where
 * HIGH also shows plus and minus buttons. The chosen widget is stored once as an AbsSeekBar. The
 * getters and setters test its runtime type to decide whether to convert stars to and from
 * percentages or to use the progress directly. Seek bar changes, from a drag or from the buttons,
 * pass through a listener that updates the label and, for MEDIUM, snaps the value to the
 * accuracy's step.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.utils.ImageUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class AdvancedRatingBar {
    private Context mContext;

    private AbsSeekBar absSeekBar;
    private ButtonCounterHandler counterHandler;
    private TextView ratingTv;
    private RatingAccuracy accuracy;

    public AdvancedRatingBar(final Context context, final ViewGroup view) {
        mContext = context;
        // The stored int is used as an index into RatingAccuracy.values(), so it must be a valid
        // ordinal; when nothing is saved, the first constant is used.
        accuracy = RatingAccuracy.values()[VGCTApplication.getSharedPrefs().getInt("ratingBarAccuracy", 0)];

        absSeekBar = getPreferredRatingBar(view);
    }

    public RatingAccuracy getAccurracy() {
        return accuracy;
    }

    public void setRatingPercentage(final int percentage) {
        final RatingBar ratingBar = getRatingBar();
        if (ratingBar != null) {
            // The star bar holds a rating, not a percentage, so the value goes through the Utils
            // conversion in both directions; seek bars hold the percentage itself as their
            // progress.
            final float rating = Utils.convertPercenatageToRating(percentage);

            ratingBar.setRating(rating);

            Utils.MyLog.d(getClass(), "setRatingPercentage: " + percentage + " -> " + rating + " " + ratingBar.getRating());
        } else {
            getRatingSeekBar().setProgress(percentage);
        }
    }

    public int getRatingPercentage() {
        final RatingBar ratingBar = getRatingBar();
        if (ratingBar != null) {
            final int percentage = Utils.convertRatingToPercentage(ratingBar.getRating());

            Utils.MyLog.d(getClass(), "getRatingPercentage: " + ratingBar.getRating() + " -> " + percentage);
            return percentage;
        } else {
            return getRatingSeekBar().getProgress();
        }
    }

    private void setSeekBarProgress(int progress) {
        if (accuracy == RatingAccuracy.MEDIUM) {
            final SeekBar ratingBar = getRatingSeekBar();

            ratingBar.setProgress(AddEditGameUtils.getRoundedRatingPercentage(RatingAccuracy.MEDIUM, progress));
            // Reading progress back after setProgress picks up any clamping done by the bar. The
            // setProgress call fires onProgressChanged again with the snapped value, which rounds
            // to itself, so the nested call leaves progress unchanged and the cycle stops.
            progress = ratingBar.getProgress();
        }

        ratingTv.setText(Utils.formatRating(progress));
    }

    private SeekBar getRatingSeekBar() {
        return (absSeekBar instanceof SeekBar) ? (SeekBar) absSeekBar : null;
    }

    public void setSomeBottomPadding() {
        final SeekBar seekBar = getRatingSeekBar();
        if (seekBar != null) {
            seekBar.setPadding(seekBar.getPaddingLeft(), seekBar.getPaddingTop(), seekBar.getPaddingRight(), Utils.convertDipToPixels(5.0f, ImageUtils.getDispMetrics(mContext)));
        }
    }

    private RatingBar getRatingBar() {
        return (absSeekBar instanceof RatingBar) ? (RatingBar) absSeekBar : null;
    }

    private AbsSeekBar getPreferredRatingBar(final View view) {
        AbsSeekBar absfSeekBar = null;
        if (accuracy == RatingAccuracy.LOW) {
            absfSeekBar = (RatingBar) view.findViewById(R.id.ratingBarEdit);
        } else if (accuracy == RatingAccuracy.MEDIUM || accuracy == RatingAccuracy.HIGH) {
            absfSeekBar = (SeekBar) view.findViewById(R.id.seekBarEdit);

            ratingTv = (TextView) view.findViewById(R.id.ratingTv);
            ratingTv.setVisibility(View.VISIBLE);

            final SeekBar seekBar = (SeekBar) absfSeekBar;
            if (accuracy == RatingAccuracy.HIGH) {
                final Button btnAdd = (Button) view.findViewById(R.id.addRatingBtn);
                final Button btnSub = (Button) view.findViewById(R.id.subRatingBtn);

                final SeekBarHandler seekBarHandler = new SeekBarHandler(seekBar);
                // The counter range is 0 to 100 and the task wraps around: pressing plus at 100
                // goes to 0, and pressing minus at 0 goes to 100.
                counterHandler = new ButtonCounterHandler(btnAdd, btnSub, seekBarHandler, 100);

                final View layout_ratingbar_extras = view.findViewById(R.id.layout_ratingbar_extras);
                layout_ratingbar_extras.setVisibility(View.VISIBLE);
            }

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(final SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(final SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                    setSeekBarProgress(progress);

                    // Only user drags clear focus; setProgress calls from setRatingPercentage or
                    // from the counter buttons arrive with fromUser false.
                    if (fromUser) {
                        Utils.clearCurrentFocusedView(mContext, seekBar);
                    }
                }
            });
        }

        // Only the chosen widget is made visible; the other keeps whatever visibility the layout
        // gives it.
        if (absfSeekBar != null) {
            absfSeekBar.setVisibility(View.VISIBLE);
        }
        return absfSeekBar;
    }
}
