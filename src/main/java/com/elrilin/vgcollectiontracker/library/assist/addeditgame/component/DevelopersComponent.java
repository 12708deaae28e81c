/*
 * Moves a game's developers between a multi-value auto-complete field and the Game model, with
 * suggestions backed by DeveloperDAO. Loading writes the game's developer string into the field,
 * and saving stores the base class's getValues result. For a GiantBomb import, developers listed
 * on the release are preferred over those on the game. The chosen list is turned into one string
 * of names by VGCTListUtil.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombCompany;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombGame;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombList;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.assist.VGCTListUtil;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.MultiAutoCompleteTextViewComponent;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.database.BaseDAO;
import com.elrilin.vgcollectiontracker.library.database.DeveloperDAO;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class DevelopersComponent extends MultiAutoCompleteTextViewComponent<Game> {

    @Override
    protected BaseDAO getDAO() {
        return new DeveloperDAO();
    }

    @Override
    public void bindViewToGame(@NonNull Game object) {
        object.setDevelopers(getValues());
    }

    @Override
    protected int getHintResourceId() {
        return R.string.tv_developer_hint;
    }

    @Override
    public void bindGameToView(@NonNull Game object) {
        getMultiAutoCompleteTextView().setText(object.getDevelopersToString());
    }

    @Override
    public void bindGiantBombToView(@NonNull GiantBombRelease giantBombObject, @NonNull GiantBombGame giantBombGame) {
        String developersToString = null;

        GiantBombList<GiantBombCompany> developers;
        developers = giantBombObject.getDevelopers();
        // The game-wide list is consulted only when the release's list is empty according to
        // Utils.isEmpty.
        if (Utils.isEmpty(developers)) {
            developers = giantBombGame.getDevelopers();
        }

        // When both lists are empty, developersToString stays null.
        if (!Utils.isEmpty(developers))
            developersToString = new VGCTListUtil(developers).getNameArrayToString();

        // A null string leaves the field untouched, so the user's entry survives an import with no
        // developers.
        if (developersToString != null)
            getMultiAutoCompleteTextView().setText(developersToString);
    }
}
