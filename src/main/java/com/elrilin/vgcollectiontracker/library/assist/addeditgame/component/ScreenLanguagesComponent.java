/*
 * Multi-select spinner for an owned game's screen languages, with its choices supplied by
 * LanguageDAO. Saving stores the selected values through setScreenLanguages, and loading refreshes
 * the checked entries from the game's list.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.MultiSpinnerComponent;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.database.BaseDAO;
import com.elrilin.vgcollectiontracker.library.database.LanguageDAO;

public class ScreenLanguagesComponent extends MultiSpinnerComponent<OwnedGame> {


    @Override
    public BaseDAO<? extends BaseObject> getDAO() {
        // A new DAO instance is created on every call.
        return new LanguageDAO();
    }

    @Override
    public void bindViewToGame(@NonNull OwnedGame game) {
        game.setScreenLanguages(getValues());
    }

    @Override
    public void bindGameToView(@NonNull OwnedGame game) {
        refreshMultiSpinner(game.getScreenLanguages());
    }


    @Override
    protected int getPromptResId() {
        return R.string.prompt_spinner_screenLangs;
    }

}
