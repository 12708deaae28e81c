/*
 * Links an owned game to the person it was borrowed from, through an auto-complete field whose
 * suggestions come from PersonDAO. Loading shows the person's name. Saving writes only the id
 * resolved by getValueId onto the person object the game already holds.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.AutoCompleteTextViewComponentDBSupport;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.database.BaseDAO;
import com.elrilin.vgcollectiontracker.library.database.PersonDAO;

/**
 * Class to deal with the component for the key_BORROWED_FROM information
 */
public class BorrowedFromComponent extends AutoCompleteTextViewComponentDBSupport<OwnedGame> {

    @Override
    protected int getHintResourceId() {
        return R.string.tv_borrowedfrom_hint;
    }

    @Override
    protected BaseDAO<? extends BaseObject> getDAO() {
        // A new DAO instance is created on every call.
        return new PersonDAO();
    }

    @Override
    public void bindViewToGame(@NonNull OwnedGame object) {
        // Changes the person object held by the game instead of replacing it, so
        // getPersonBorrowedFrom must not return null here.
        object.getPersonBorrowedFrom().setId(getValueId());
    }

    @Override
    public void bindGameToView(@NonNull OwnedGame object) {
        getAutoCompleteTextView().setText(object.getPersonBorrowedFrom().getName());
    }
}
