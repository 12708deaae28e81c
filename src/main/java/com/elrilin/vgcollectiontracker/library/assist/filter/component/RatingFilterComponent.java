/*
 * Filter backed by a star rating bar that exchanges its value with callers as a percentage. Every
 * rating change calls onChanged(). onPresetData converts a stored percentage to stars and getData
 * converts back, both through Utils.
 */
package com.elrilin.vgcollectiontracker.library.assist.filter.component;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RatingBar;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.filter.component.base.FilterComponent;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class RatingFilterComponent extends FilterComponent<Integer> {
    private RatingBar ratingBar;

    public RatingFilterComponent() {
        super(R.string.filter_rating_tv);
    }

    @Override
    protected void initViews(View mRootView, Bundle savedInstanceState) {
        ratingBar = (RatingBar) mRootView.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> onChanged());
    }

    @Override
    protected void destroyViewImpl() {
        // The view reference is cleared here, so onPresetData and getData must only run while the
        // view exists.
        ratingBar = null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.filters_component_rating;
    }

    @Override
    public void onPresetData(@Nullable Integer data) {
        if (data != null) {
            ratingBar.setRating(Utils.convertPercenatageToRating(data));
        }
    }

    @Nullable
    @Override
    public Integer getData() {
        // A rating of zero counts as no filter, so null is returned instead of a percentage.
        return ratingBar.getRating() > 0 ? Utils.convertRatingToPercentage(ratingBar.getRating()) : null;
    }
}
