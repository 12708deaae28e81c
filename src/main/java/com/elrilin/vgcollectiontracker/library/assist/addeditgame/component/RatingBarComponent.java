/*
 * Shows and edits an owned game's rating through an AdvancedRatingBar helper built over the
 * inflated component layout. The rating moves as a percentage in both directions.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.AdvancedRatingBar;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.Component;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;

public class RatingBarComponent extends Component<OwnedGame> {

    /***********************************************************************************************
     * Variables
     **********************************************************************************************/
    private AdvancedRatingBar advancedRatingBar;

    /***********************************************************************************************
     * Getters
     **********************************************************************************************/
    public AdvancedRatingBar getAdvancedRatingBar() {
        return advancedRatingBar;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        // The helper receives the root view cast to ViewGroup. If this component's layout root is
        // not a ViewGroup, the cast throws ClassCastException.
        advancedRatingBar = new AdvancedRatingBar(rootView.getContext(), (ViewGroup) rootView);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.component_rating_bar;
    }

    /**
     * Saving and loading both go through the helper's percentage accessors, so this component
     * never reads the bar's widgets directly.
     */
    @Override
    public void bindViewToGame(@NonNull OwnedGame game) {
        //noinspection WrongConstant
        game.setRatingPercentage(advancedRatingBar.getRatingPercentage());
    }

    @Override
    public void bindGameToView(@NonNull OwnedGame game) {
        advancedRatingBar.setRatingPercentage(game.getRatingPercentage());
    }
}
