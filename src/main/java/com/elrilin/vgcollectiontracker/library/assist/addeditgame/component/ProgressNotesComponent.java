/*
 * Binds an owned game's progress notes to the same large edit-text layout used for general notes.
 * The two fields look alike but write to separate fields of the game.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.EditTextComponent;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;

public class ProgressNotesComponent extends EditTextComponent<OwnedGame> {

    @Override
    public int getHintResourceId() {
        return R.string.tv_progress_notes_hint;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.component_edit_text_big;
    }

    @Override
    public void bindViewToGame(@NonNull OwnedGame game) {
        // Only owned games carry this field, which is why the type parameter is OwnedGame.
        game.setProgressNotes(getValue());
    }

    @Override
    public void bindGameToView(@NonNull OwnedGame game) {
        getEditText().setText(game.getProgressNotes());
    }
}
