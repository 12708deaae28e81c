/*
 * Multi-select spinner for a game's themes, backed by ThemeDAO. Saving and loading pass the
 * selection to and from the game's theme list. GiantBomb imports convert the GiantBomb game's
 * themes into local theme objects through DatabaseConnector before checking them.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombGame;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.assist.VGCTListUtil;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.MultiSpinnerComponent;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.database.BaseDAO;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.ThemeDAO;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class ThemesComponent extends MultiSpinnerComponent<Game> {
    @Override
    public BaseDAO getDAO() {
        return new ThemeDAO();
    }

    @Override
    public void bindViewToGame(@NonNull Game game) {
        game.setThemes(getValues());
    }

    @Override
    public void bindGameToView(@NonNull Game game) {
        refreshMultiSpinner(game.getThemes());
    }

    @Override
    protected int getPromptResId() {
        return R.string.prompt_spinner_themes;
    }


    @Override
    public void bindGiantBombToView(@NonNull GiantBombRelease release, @NonNull GiantBombGame game) {
        // Stays null when GiantBomb lists no themes, so the second check covers that case and also
        // a lookup that finds no local match.
        BaseObject[] themes = null;
        if(!Utils.isEmpty(game.getThemes())) {
            // The GiantBomb themes are reduced to an id array, and getCorrespondingThemesGB
            // returns the local objects matched to those ids.
            themes = DatabaseConnector.getInstance().getCorrespondingThemesGB( new VGCTListUtil(game.getThemes()).toIdArray() );
        }
        // With nothing to select, the current checked entries are kept rather than cleared.
        if(!Utils.isEmpty(themes)) {
            refreshMultiSpinner(themes);
        }
    }
}
