/*
 * Edits a game's publishers in a multi-value auto-complete field whose suggestions come from the
 * publisher table. Loading shows the game's publishers as one string, and saving hands the field's
 * values back to the game. Giant Bomb data can prefill the field.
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
import com.elrilin.vgcollectiontracker.library.database.PublisherDAO;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class PublishersComponent extends MultiAutoCompleteTextViewComponent<Game> {

    @Override
    protected BaseDAO getDAO() {
        return new PublisherDAO();
    }

    @Override
    public void bindViewToGame(@NonNull Game game) {
        game.setPublishers(getValues());
    }

    @Override
    protected int getHintResourceId() {
        return R.string.tv_publisher_hint;
    }

    @Override
    public void bindGameToView(@NonNull Game game) {
        getMultiAutoCompleteTextView().setText(game.getPublishersToString());
    }

    @Override
    public void bindGiantBombToView(@NonNull GiantBombRelease giantBombRelease, @NonNull GiantBombGame giantBombGame) {
        // Release-level publishers are preferred, and the game-level list is the fallback when the
        // release has none. If both lists are empty, publishersString stays null and the field
        // keeps its text, so an empty result never wipes what was typed.
        GiantBombList<GiantBombCompany> publishers = giantBombRelease.getPublishers();

        if (Utils.isEmpty(publishers)) {
            publishers = giantBombGame.getPublishers();
        }

        String publishersString = null;
        if (!Utils.isEmpty(publishers)) {
            // Joins the publishers' names into the single string the field displays.
            publishersString = new VGCTListUtil(publishers).getNameArrayToString();
        }

        if (publishersString != null) {
            getMultiAutoCompleteTextView().setText(publishersString);
        }
    }
}
