/*
 * Moves a game's franchises between a multi-value auto-complete field and the Game model, with
 * suggestions backed by FranchiseDAO. A GiantBomb import reads franchises from the game and never
 * from the release. VGCTListUtil joins the franchise names into one string. An empty or missing
 * list leaves the field unchanged.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombFranchise;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombGame;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombList;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.assist.VGCTListUtil;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.MultiAutoCompleteTextViewComponent;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.database.BaseDAO;
import com.elrilin.vgcollectiontracker.library.database.FranchiseDAO;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class FranchisesComponent extends MultiAutoCompleteTextViewComponent<Game> {

    @Override
    protected BaseDAO getDAO() {
        return new FranchiseDAO();
    }

    @Override
    public void bindViewToGame(@NonNull Game object) {
        object.setFranchises(getValues());

    }

    @Override
    protected int getHintResourceId() {
        return R.string.tv_franchise_hint;
    }

    @Override
    public void bindGameToView(@NonNull Game object) {
        getMultiAutoCompleteTextView().setText(object.getFranchisesToString());
    }

    @Override
    public void bindGiantBombToView(@NonNull GiantBombRelease giantBombObject, @NonNull GiantBombGame giantBombGame) {
        String franchisesToString = null;

        GiantBombList<GiantBombFranchise> franchises;

        // Only the game-level list is read; the release argument is ignored here.
        franchises = giantBombGame.getFranchises();

        if (!Utils.isEmpty(franchises))
            franchisesToString = new VGCTListUtil(franchises).getNameArrayToString();

        // A null string keeps the current text in the field.
        if (franchisesToString != null)
            getMultiAutoCompleteTextView().setText(franchisesToString);
    }
}
