/*
 * Ties a game's genres to a multi-select spinner backed by GenreDAO. Imports map each source's
 * genres onto local genre rows through DatabaseConnector. GiantBomb genre ids go through
 * getCorrespondingGenresGB, and TheGamesDB genres go through getCorrespondingGenresTGDB. The
 * spinner is refreshed only when a lookup returns a non-empty result, so genres that cannot be
 * mapped leave the current selection unchanged.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombGame;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBObject;
import com.elrilin.vgcollectiontracker.library.assist.VGCTListUtil;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.MultiSpinnerComponent;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.database.BaseDAO;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.GenreDAO;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class GenresComponent extends MultiSpinnerComponent<Game> {
    @Override
    public BaseDAO getDAO() {
        return new GenreDAO();
    }

    @Override
    public void bindViewToGame(@NonNull Game object) {
        object.setGenres(getValues());
    }

    @Override
    public void bindGameToView(@NonNull Game object) {
        refreshMultiSpinner(object.getGenres());
    }

    @Override
    protected int getPromptResId() {
        return R.string.multispinnerGenresPrompt;
    }

    @Override
    public void bindGiantBombToView(@NonNull GiantBombRelease giantBombObject, @NonNull GiantBombGame giantBombGame) {
        BaseObject[] genres = null;

        if (!Utils.isEmpty(giantBombGame.getGenres())) {
            // Turns the GiantBomb genre list into an array of GiantBomb ids for the lookup.
            Long[] genresID = new VGCTListUtil(giantBombGame.getGenres()).toIdArray();
            genres = DatabaseConnector.getInstance().getCorrespondingGenresGB(genresID);
        }

        if (!Utils.isEmpty(genres))
            refreshMultiSpinner(genres);
    }

    @Override
    public void bindTheGamesDBToView(@NonNull TheGamesDBObject theGamesDBObject) {
        // The TheGamesDB genres go to the lookup unchecked, and only the mapped result is tested
        // for emptiness.
        BaseObject[] genres = DatabaseConnector.getInstance().getCorrespondingGenresTGDB(theGamesDBObject.getGenres());
        if (!Utils.isEmpty(genres))
            refreshMultiSpinner(genres);
    }
}
