/*
 * Edits which person an owned game is lent to, through an auto-complete text field whose entries
 * come from the person table. Saving writes only the chosen entry's id into the game's loaned-to
 * person, while loading shows that person's name.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.AutoCompleteTextViewComponentDBSupport;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.database.BaseDAO;
import com.elrilin.vgcollectiontracker.library.database.PersonDAO;

public class LoanedToComponent extends AutoCompleteTextViewComponentDBSupport<OwnedGame> {

    @Override
    protected int getHintResourceId() {
        return R.string.tv_loanedto_hint;
    }

    @Override
    protected BaseDAO<? extends BaseObject> getDAO() {
        return new PersonDAO();
    }

    @Override
    public void bindViewToGame(@NonNull OwnedGame game) {
        // Only the id is set here, and the person object's name is left as it was. A later load
        // therefore shows the name already held by the game, not the text typed.
        game.getPersonLoanedTo().setId(getValueId());
    }

    @Override
    public void bindGameToView(@NonNull OwnedGame game) {
        getAutoCompleteTextView().setText(game.getPersonLoanedTo().getName());
    }
}
