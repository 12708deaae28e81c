/*
 * Edits a game's title in a text field and fills it from TheGamesDB or GiantBomb results with the
 * edition part removed. Both import paths go through setTitleWithoutEdition. That method reads the
 * current edition text from the form's EditionComponent and lets EditionHelper derive the bare
 * title.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombGame;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBObject;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.EditTextComponent;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.EditionHelper;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class TitleComponent extends EditTextComponent<Game> {
    @Override
    public void bindGameToView( @NonNull Game game ) {
        getEditText().setText(game.getGameTitle());
    }

    @Override
    public void bindViewToGame( @NonNull Game game ) {
        game.setGameTitle( getValue() );
    }

    @Override
    public int getHintResourceId() {
        return R.string.tv_title_hint;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        // Only delegates to the base EditTextComponent setup.
        super.initViews(rootView, savedInstanceState);
    }

    private void setTitleWithoutEdition(String title) {
        // When Utils.isEmpty rejects the imported title, the field keeps its current text.
        if(!Utils.isEmpty(title)) {
            // The edition is read from the sibling EditionComponent at this moment, so the result
            // depends on what that component holds when the import reaches the title.
            EditionHelper editionHelper = new EditionHelper(title, ((EditionComponent) findComponent(EditionComponent.class)).getValueString());
            getEditText().setText(editionHelper.getTitle());
        }
    }


    @Override
    public void bindTheGamesDBToView(@NonNull TheGamesDBObject object) {
        setTitleWithoutEdition(object.getTitle());
    }

    @Override
    public void bindGiantBombToView(@NonNull GiantBombRelease release, @NonNull GiantBombGame game) {
        setTitleWithoutEdition(release.getName());
    }
}
