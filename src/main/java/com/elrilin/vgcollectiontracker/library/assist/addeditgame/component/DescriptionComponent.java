/*
 * Moves a game's description between a large text field and the Game model, and fills the field
 * from online sources. For GiantBomb the full description is preferred, with the short description
 * as fallback. For TheGamesDB the overview is used. Whatever the import source, a null value
 * leaves the current text in place.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombGame;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBObject;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.EditTextComponent;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;

public class DescriptionComponent extends EditTextComponent<Game> {

    @Override
    public void initViews(View view, @Nullable Bundle savedInstanceState) {
        // Only delegates to the base setup and adds nothing of its own.
        super.initViews(view, savedInstanceState);
    }

    int maxLinesOriginal;

    @Override
    public int getHintResourceId() {
        return R.string.tv_description_hint;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.component_edit_text_big;
    }

    @Override
    public void bindViewToGame(@NonNull Game object) {
        object.setDescription(getValue());
    }

    @Override
    public void bindGameToView(@NonNull Game object) {
        getEditText().setText(object.getDescription());
    }

    @Override
    public void bindGiantBombToView(@NonNull GiantBombRelease giantBombObject, @NonNull GiantBombGame giantBombGame) {
        String description = giantBombGame.getDescription();
        // Example: with a null description and a short description of "An RPG", the field becomes
        // "An RPG". When both are null, the field is left unchanged.
        if(description == null)
            description = giantBombGame.getShortDescription();

        if (description != null)
            getEditText().setText(description);
    }

    @Override
    public void bindTheGamesDBToView(@NonNull TheGamesDBObject theGamesDBObject) {
        String overview = theGamesDBObject.getOverview();
        // A null overview keeps the existing text.
        if (overview != null) getEditText().setText(overview);
    }
}
