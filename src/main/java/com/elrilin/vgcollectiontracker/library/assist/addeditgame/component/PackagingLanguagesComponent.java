/*
 * Edits the languages printed on an owned game's packaging with a multi-select spinner filled from
 * the language table. Saving replaces the game's packaging languages with the current selection,
 * and loading re-checks the spinner entries from the game's stored list.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.MultiSpinnerComponent;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.database.BaseDAO;
import com.elrilin.vgcollectiontracker.library.database.LanguageDAO;

public class PackagingLanguagesComponent extends MultiSpinnerComponent<OwnedGame> {

    @Override
    public BaseDAO<? extends BaseObject> getDAO() {
        return new LanguageDAO();
    }

    @Override
    public void bindViewToGame(@NonNull OwnedGame game) {
        // This replaces the list rather than merging into it, so unchecking a language removes it
        // from the game.
        game.setPackagingLanguages(getValues());
    }

    @Override
    public void bindGameToView(@NonNull OwnedGame game) {
        refreshMultiSpinner(game.getPackagingLanguages());
    }

    @Override
    protected int getPromptResId() {
        return R.string.prompt_spinner_packLangs;
    }
}
