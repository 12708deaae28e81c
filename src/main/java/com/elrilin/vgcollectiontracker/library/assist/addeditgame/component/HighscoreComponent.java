/*
 * Moves an owned game's high score, kept as text, between a single-line edit field and the model.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.EditTextComponent;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;

public class HighscoreComponent extends EditTextComponent<OwnedGame> {

    @Override
    public int getHintResourceId() {
        return R.string.tv_highscore_hint;
    }

    @Override
    public void initViews(View view, @Nullable Bundle savedInstanceState) {
        // Runs the base setup first, and then applies the single-line mode and the drawable
        // button.
        super.initViews(view, savedInstanceState);
        getEditText().setSingleLine(true);
        getEditText().setDrawableButtonEnabled(true);
    }

    @Override
    public void bindViewToGame(@NonNull OwnedGame object) {
        // Stored as the raw field string, with no numeric parsing here.
        object.setHighScore(getValue());
    }

    @Override
    public void bindGameToView(@NonNull OwnedGame object) {
        getEditText().setText(object.getHighScore());
    }
}
