/*
 * Binds a game's free-text notes to a large edit text, copying the text into the game on save and
 * back into the field on load.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.EditTextComponent;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;

public class NotesComponent extends EditTextComponent<Game> {

    @Override
    public int getHintResourceId() {
        return R.string.tv_notes_hint;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.component_edit_text_big;
    }

    @Override
    public void bindViewToGame(@NonNull Game game) {
        // The value from getValue is stored as it comes; nothing here trims or checks it.
        game.setNotes(getValue());
    }

    @Override
    public void bindGameToView(@NonNull Game game) {
        getEditText().setText(game.getNotes());
    }
}
