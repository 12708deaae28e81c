/*
 * Edits a game's player count as text, with add and subtract buttons wired to the same edit text
 * through a counter handler. A count of zero or less shows as an empty field. Values from Giant
 * Bomb or TheGamesDB overwrite the field only when they are positive.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombGame;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBObject;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.ButtonCounterHandler;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.EditTextHandler;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.EditTextComponent;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class PlayersComponent extends EditTextComponent<Game> {

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        // The base class must set up the edit text first, because initButtons passes getEditText
        // to the handler.
        super.initViews(rootView, savedInstanceState);
        initButtons(rootView);
    }

    private void initButtons(View rootView) {
        Button addButton = (Button) rootView.findViewById(R.id.addPlayerBtn);
        Button subButton = (Button) rootView.findViewById(R.id.subPlayerBtn);
        // The handler is created only for its effect on the two buttons and is not kept in a
        // field.
        new ButtonCounterHandler(addButton, subButton, new EditTextHandler(getEditText()), ButtonCounterHandler.Mode.SIMPLE);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.component_edit_text_players;
    }

    @Override
    public void bindViewToGame(@NonNull Game game) {
        game.setPlayers(Utils.toInt(getValue()));
    }

    @Override
    public void bindGameToView(@NonNull Game game) {
        setPlayers(game.getPlayers());
    }

    void setPlayers(int players) {
        // Passing null clears the field, so a game with 0 players shows an empty box instead of
        // "0".
        getEditText().setText(players > 0 ? String.valueOf(players) : null);
    }

    @Override
    public void bindGiantBombToView(@NonNull GiantBombRelease giantBombRelease, @NonNull GiantBombGame giantBombGame) {
        // A zero or negative count from the service keeps whatever the user already entered.
        if (giantBombRelease.getPlayers() > 0) {
            setPlayers(giantBombRelease.getPlayers());
        }
    }

    @Override
    public void bindTheGamesDBToView(@NonNull TheGamesDBObject theGamesDBObject) {
        if (theGamesDBObject.getPlayers() > 0) {
            setPlayers(theGamesDBObject.getPlayers());
        }
    }
}
