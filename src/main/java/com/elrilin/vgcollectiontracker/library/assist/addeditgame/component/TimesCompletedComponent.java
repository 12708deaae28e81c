/*
 * Edits how many times an owned game was completed and the date it was completed. initViews wires
 * the add button to raise the count in the text field through ButtonCounterHandler in SIMPLE mode.
 * Saving parses the text into an int and reads the date string, and loading writes both back.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.ButtonCounterHandler;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.EditTextHandler;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.Component;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.DateView;

public class TimesCompletedComponent extends Component<OwnedGame> {

    protected EditText timesCompletedEt;
    protected DateView dateCompletedView;

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        this.timesCompletedEt = (EditText) rootView.findViewById(R.id.timesCompletedEdit);
        this.dateCompletedView = (DateView) rootView.findViewById(R.id.dateCompletedView);

        Button addCompletedBtn = (Button) rootView.findViewById(R.id.addCompletedBtn);
        // The counter changes the text field through an EditTextHandler; the second argument is
        // passed as null.
        new ButtonCounterHandler(addCompletedBtn, null, new EditTextHandler(this.timesCompletedEt), ButtonCounterHandler.Mode.SIMPLE);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.component_times_completed;
    }

    @Override
    public void bindViewToGame(@NonNull OwnedGame game) {
        int timesCompleted = Utils.toInt(timesCompletedEt.getText().toString());
        String dateCompleted = dateCompletedView.getDate();
        // The count and the date are written together through the chained setters on the game.
        game
                .setTimesCompleted(timesCompleted)
                .setDateCompleted(dateCompleted);
    }

    @Override
    public void bindGameToView(@NonNull OwnedGame game) {
        int timesCompleted = game.getTimesCompleted();
        // A count of zero or below shows an empty field instead of a number: 0 shows blank and 3
        // shows "3".
        timesCompletedEt.setText( timesCompleted > 0 ? String.valueOf( timesCompleted ) : null);
        dateCompletedView.setDate( game.getDateCompleted() );
    }
}
