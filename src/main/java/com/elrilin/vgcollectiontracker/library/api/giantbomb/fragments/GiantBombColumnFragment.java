/*
 * Shows a multi-choice dialog of the game details that may be overwritten, driven by a
 * GiantBombWhichDetails built from the given game table. The details, base game and base release
 * are kept in name-keyed holders bound to the fragment rather than in plain fields. Each item
 * click copies the list view's checked positions back into that same details object, so it always
 * reflects the current checks. Pressing OK passes the fragment and that object to the hosting
 * activity through GiantBombColumnsFragmentListener.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;

import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseGame1;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseRelease;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.util.GiantBombWhichDetails;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.fragments.MultichoiceDialogFragment;
import com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling.FragParcelable;
import com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling.FragSerializable;

/**
 * GiantBomb fragment for selecting which details of game/wish to overwrite
 */
public class GiantBombColumnFragment extends MultichoiceDialogFragment {


    /**
     * Callback methods for the fragment
     */
    public interface GiantBombColumnsFragmentListener {
        void onColumnsSelected(GiantBombColumnFragment giantBombColumnFragment, GiantBombWhichDetails whichDetails);
    }

    private FragSerializable<GiantBombWhichDetails> whichDetails = new FragSerializable<>(this, "whichDetails");
    private FragParcelable<GiantBombBaseGame1> baseGame = new FragParcelable<>(this, "baseGame");
    private FragParcelable<GiantBombBaseRelease> baseRelease = new FragParcelable<>(this, "baseRelease");

    /**
     * Builds the selection model from gameTable and stores the game and release unchanged; the
     * dialog only hands them back through its getters.
     */
    public static GiantBombColumnFragment newInstance(GameTable gameTable, GiantBombBaseGame1 baseGame, GiantBombBaseRelease baseRelease) {
        GiantBombColumnFragment fragment = new GiantBombColumnFragment();
        fragment.whichDetails.set(new GiantBombWhichDetails(gameTable));
        fragment.baseGame.set(baseGame);
        fragment.baseRelease.set(baseRelease);

        return fragment;
    }

    @Override
    protected @NonNull
    boolean[] getSelected() {
        // Labels and selected flags are both read from the same details object that onItemClick
        // updates.
        return getWhichDetails().getSelected();
    }

    @Override
    protected @NonNull
    String[] getLabels() {
        return getWhichDetails().getLabels();
    }

    public GiantBombWhichDetails getWhichDetails() {
        return whichDetails.get();
    }

    public GiantBombBaseGame1 getBaseGame() {
        return baseGame.get();
    }

    public GiantBombBaseRelease getBaseRelease() {
        return baseRelease.get();
    }

    public GiantBombColumnFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private GiantBombColumnsFragmentListener getListener() {
        // Casts the hosting activity to the listener; this is null while the fragment is not
        // attached, which onOk checks for.
        return (GiantBombColumnsFragmentListener) getActivity();
    }

    @Override
    protected void onOk() {
        if (getListener() != null) {
            getListener().onColumnsSelected(this, getWhichDetails());
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is ignored: the full set of checked positions is reloaded on every click.
        getWhichDetails().loadSelections(this.listView.getCheckedItemPositions());
    }

    @Override
    protected String getTitle() {
        return "Select details to overwrite";
    }

}
