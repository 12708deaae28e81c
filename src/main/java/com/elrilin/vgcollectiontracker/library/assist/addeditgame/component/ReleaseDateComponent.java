/*
 * Keeps a game's release date in sync with a date view and fills that view from GiantBomb or
 * TheGamesDB results. Saving copies the view's value onto the game, while loading and both import
 * paths set the date shown in the view.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombGame;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBObject;
import com.elrilin.vgcollectiontracker.library.assist.MyDate;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.DateViewComponent;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;

public class ReleaseDateComponent extends DateViewComponent<Game> {

    @Override
    public void bindViewToGame(@NonNull Game game) {
        game.setReleaseDate(getValue());
    }

    @Override
    public void bindGameToView(@NonNull Game game) {
        getDateView().setDate(game.getReleaseDate());
    }

    @Override
    public void bindGiantBombToView(@NonNull GiantBombRelease release, @NonNull GiantBombGame game) {
        MyDate date = release.getReleaseDate();
        // The release's own date wins, and the game-level GiantBomb date is used only when the
        // release has none.
        if(date == null) {
            date = game.getReleaseDate();
        }
        // When both dates are null the view keeps whatever it already showed.
        if(date != null) {
            getDateView().setDate(date);
        }
    }

    @Override
    public void bindTheGamesDBToView(@NonNull TheGamesDBObject object) {
        MyDate date = object.getReleaseDate();
        // A missing TheGamesDB date leaves the view untouched rather than clearing it.
        if(date != null) {
            getDateView().setDate(date);
        }
    }
}
