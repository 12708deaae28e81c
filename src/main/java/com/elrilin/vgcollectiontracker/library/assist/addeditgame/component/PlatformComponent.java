/*
 * Chooses a game's platform through a custom spinner view whose tap opens a platform chooser
 * dialog. The selection can come from an id in the extras, from a stored preference when defaults
 * are set, from the game when loading, or from local database lookups for TheGamesDB or Giant Bomb
 * results. Only the platform id is written back into the game. initViews must run first, since
 * every other method uses the spinner field it assigns.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombGame;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombPlatform;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBObject;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.Component;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.Platform;
import com.elrilin.vgcollectiontracker.library.assist.model.SupportedPlatform;
import com.elrilin.vgcollectiontracker.library.database.PlatformDAO;
import com.elrilin.vgcollectiontracker.library.database.SupportedPlatformDAO;
import com.elrilin.vgcollectiontracker.library.database.table.ITable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.fragments.PlatformChooserDialogFragment;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.PlatformSpinnerView;

public class PlatformComponent extends Component<Game> {

    /***********************************************************************************************
     * Variables
     **********************************************************************************************/
    private PlatformSpinnerView spinnerPlatforms;

    /***********************************************************************************************
     * Getters
     **********************************************************************************************/
    public PlatformSpinnerView getSpinnerPlatforms() {
        return spinnerPlatforms;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        spinnerPlatforms = (PlatformSpinnerView) rootView.findViewById(R.id.spinnerPlatforms);
        initSpinnerPlatforms();
    }

    public long getSelectedItemId() {
        return spinnerPlatforms.getSelectedItemId();
    }

    public String getValue() {
        return spinnerPlatforms.getValue();
    }

    /***********************************************************************************************
     * Override super methods
     **********************************************************************************************/
    @Override
    public void setDefaults() {
        // The platforms table supplies both the extras key (its id column) and the preference key
        // used as the fallback.
        setSpinnerDefaultSelection(Table.PLATFORMS, Table.PLATFORMS.getDefaultValuePrefKey());
    }

    /**
     * An id passed in the screen's extras wins over the stored preference. For example, extras
     * holding 5 under the platform id column select 5. With no extras, or an id of 0 or below, the
     * preference value is used, and it is 0 when it was never saved.
     */
    private void setSpinnerDefaultSelection(ITable table, String preferenceKey) {
        Bundle extras = getExtras();
        long id = 0;
        if (extras != null) {
            id = extras.getLong(table.getIdColumn());
        }

        if (id > 0) {
            Utils.setSpinnerSelection(spinnerPlatforms, id);
        } else {
            Utils.setSpinnerSelection(spinnerPlatforms, getPrefs().getLong(preferenceKey, 0));
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.component_platfrom_spinner_view;
    }

    @Override
    public void bindViewToGame(@NonNull Game game) {
        game.getPlatform().setId(spinnerPlatforms.getSelectedItemId());
    }
    @Override
    public void bindGameToView(@NonNull Game game) {
        long currentId = game.getPlatform().getId();
        Utils.setSpinnerSelection(spinnerPlatforms, currentId);
    }

    @Override
    public void bindTheGamesDBToView(TheGamesDBObject theGamesDBObject) {
        // Maps the TheGamesDB result onto a local platform row. A missing match, or an id of 0 or
        // below, leaves the current selection unchanged.
        Platform platform = new PlatformDAO().fetchEntry(theGamesDBObject);

        if (platform != null && platform.getId() > 0) {
            spinnerPlatforms.setSelectedItem(platform);
        }
    }

    @Override
    public void bindGiantBombToView(@NonNull GiantBombRelease giantBombRelease, @NonNull GiantBombGame giantBombGame) {
        // This is a two-step lookup. The Giant Bomb platform id is first matched in the Giant Bomb
        // platforms table to a supported platform, and then the local platform linked to that
        // supported id is fetched. If any step yields nothing, the spinner keeps its selection.
        GiantBombPlatform giantBombPlatform = giantBombRelease.getPlatform();
        if (giantBombPlatform != null) {
            SupportedPlatform supportedPlatform = new SupportedPlatformDAO().fetchEntry(Table.GB_PLATFORMS, giantBombPlatform.getId());
            if (supportedPlatform != null) {
                Platform platform = new PlatformDAO().fetchEntryUsingSupportedIdMin(supportedPlatform.getId());
                if (platform != null && platform.getId() > 0) {
                    spinnerPlatforms.setSelectedItem(platform);
                }
            }
        }
    }

    /***********************************************************************************************
     * Private Methods
     **********************************************************************************************/
    private void initSpinnerPlatforms() {
        // A tap on the spinner opens the chooser dialog, which is given the spinner view itself
        // and is shown under its simple class name as the tag.
        spinnerPlatforms.setOnPlatformSpinnerCickListener(spinnerView -> {
            PlatformChooserDialogFragment dialogFragment = PlatformChooserDialogFragment.newInstance(spinnerView);
            getActivity().showDialog(dialogFragment, dialogFragment.getClass().getSimpleName());
        });
    }

}
