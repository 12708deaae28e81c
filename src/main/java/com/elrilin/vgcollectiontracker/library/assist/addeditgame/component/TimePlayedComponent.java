/*
 * Shows and edits an owned game's time played, in seconds, through a TimePlayedView, with a button
 * that opens a timer dialog. Saving and loading copy the seconds between the game and the view.
 * incrementTimePlayed adds to whatever the view currently shows, so it depends on initViews having
 * assigned the view.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.Component;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.fragments.TimerDialogFragment;
import com.elrilin.vgcollectiontracker.library.views.TimePlayedView;

public class TimePlayedComponent extends Component<OwnedGame> {

    private TimePlayedView timePlayedView;

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        timePlayedView = (TimePlayedView) rootView.findViewById(R.id.timePlayedView);
        // A fresh dialog instance is created and shown on every tap.
        rootView.findViewById(R.id.timerBtn).setOnClickListener( view -> {
            TimerDialogFragment timerDialogFragment = TimerDialogFragment.newInstance();
            getActivity().showDialog(timerDialogFragment);
        });

    }

    @Override
    public int getLayoutResId() {
        return R.layout.component_time_played;
    }

    public void incrementTimePlayed( int seconds ) {
        // For example, a view showing 3600 plus an increment of 90 sets 3690; the int sum can
        // overflow for very large totals.
        setTimePlayed( timePlayedView.getTimePlayed() + seconds );
    }

    public void setTimePlayed( int seconds ) {
        timePlayedView.setTimePlayed( seconds );
    }

    @Override
    public void bindViewToGame(@NonNull OwnedGame game) {
        game.setTimePlayed( timePlayedView.getTimePlayed() );
    }

    @Override
    public void bindGameToView(@NonNull OwnedGame game) {
        setTimePlayed( game.getTimePlayed() );
    }
}
