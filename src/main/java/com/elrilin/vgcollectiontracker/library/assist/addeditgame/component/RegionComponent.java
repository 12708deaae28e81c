/*
 * Connects a game's region code to a single-choice spinner on the add/edit form. Saving writes the
 * spinner's selected id onto the game's region code object, and loading selects the spinner entry
 * with that id. A GiantBomb release's region is first mapped to a local region-code row through
 * RegionCodeDAO, and that row is then selected.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombGame;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRegionEnum;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.SpinnerComponent;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.RegionCodeClass;
import com.elrilin.vgcollectiontracker.library.database.BaseDAO;
import com.elrilin.vgcollectiontracker.library.database.RegionCodeDAO;

public class RegionComponent extends SpinnerComponent<Game> {

    @Override
    public void bindViewToGame(@NonNull Game game) {
        // Sets the id on the region code object the game already holds instead of replacing it, so
        // getRegionCode must not return null here.
        game.getRegionCode().setId(getValueId());
    }

    @Override
    public void bindGameToView(@NonNull Game game) {
        setSpinnerSelection(game.getRegionCode().getId());
    }

    @Override
    public BaseDAO<? extends BaseObject> getDAO() {
        return new RegionCodeDAO();
    }


    @Override
    public void bindGiantBombToView(@NonNull GiantBombRelease release, @NonNull GiantBombGame game) {
        GiantBombRegionEnum giantBombRegionEnum = release.getRegion();
        // If the release has no region, or no local row matches it, the spinner keeps its current
        // selection.
        if( giantBombRegionEnum != null ) {
            long regionId = giantBombRegionEnum.getRegionCode().getId();

            RegionCodeDAO regionCodeDAO = new RegionCodeDAO();
            // The spinner is keyed by the local row's id, so the GiantBomb region id is translated
            // through this lookup rather than selected directly.
            RegionCodeClass regionCodeClass = regionCodeDAO.fetchEntryUsingSupportedIdMin(regionId);
            if(regionCodeClass != null) {
                setSpinnerSelection(regionCodeClass.getId());
            }
        }
    }
}
