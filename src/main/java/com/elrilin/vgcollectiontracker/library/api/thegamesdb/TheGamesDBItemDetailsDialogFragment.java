/*
 * Shows a multi-choice dialog where the user picks which game details to overwrite. newInstance
 * marks every label as selected. Each click copies the list view's checked states into that array.
 * OK stores the array in one TheGamesDBWhichGameDetails instance and hands it to the host
 * activity, which must implement onApplyListener.
 */
package com.elrilin.vgcollectiontracker.library.api.thegamesdb;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.fragments.MultichoiceDialogFragment;
import com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling.FragBooleanArray;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.Arrays;

import java8.util.stream.IntStreams;

public class TheGamesDBItemDetailsDialogFragment extends MultichoiceDialogFragment {

    /**
     * Holds the array that getSelected returns, and that all selection reads and writes go
     * through.
     */
    private FragBooleanArray selected = new FragBooleanArray(this, "selected");

    /**
     * Created with false, then overwritten with the current selection on each OK. The same
     * instance is passed on every time.
     */
    private TheGamesDBWhichGameDetails whichGameDetails = new TheGamesDBWhichGameDetails(false);

    public interface onApplyListener {
        void onApply(@NonNull TheGamesDBWhichGameDetails theGamesDBWhichGameDetails);
    }

    public static TheGamesDBItemDetailsDialogFragment newInstance() {
        TheGamesDBItemDetailsDialogFragment result = new TheGamesDBItemDetailsDialogFragment();
        // getLabels reads resources through the application instance rather than the fragment's
        // context, so this works before the fragment is attached. The array length matches the
        // label count.
        result.selected.set(Utils.getAllTrueBooleanArray(result.getLabels().length));
        return result;
    }

    /**
     * index must lie in 0 to length-1, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public void setSelected(int index, boolean bool) {
        getSelected()[index] = bool;
    }

    public void clear() {
        for (int i = 0; i < getSelected().length; i++) {
            setSelected(i, false);
        }
    }

    private onApplyListener getListener() {
        // requireActivity throws IllegalStateException when the fragment is detached. The cast
        // throws ClassCastException if the activity does not implement the listener.
        return (onApplyListener) requireActivity();
    }

    public TheGamesDBWhichGameDetails getWhichGameDetails() {
        return whichGameDetails;
    }

    @Override
    @NonNull
    protected boolean[] getSelected() {
        return selected.get();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Utils.MyLog.d(getClass(), "onItemClick: " + position + " : " + listView.isItemChecked(position));
        // The whole array is refreshed from the list rather than toggling one position. For
        // example, with items 0 and 2 checked, any click leaves [true, false, true, ...].
        IntStreams.range(0, getSelected().length).forEach(i -> getSelected()[i] = listView.isItemChecked(i));
    }

    @Override
    @NonNull
    protected String[] getLabels() {
        return VGCTApplication.getInstance().getResources().getStringArray(R.array.thegamesdb_game_details);
    }

    @Override
    protected void onOk() {
        whichGameDetails.setSelected(getSelected());
        Utils.MyLog.d(getClass(), "onOkk: " + Arrays.toString(getSelected()));
        getListener().onApply(whichGameDetails);
    }

    @Override
    protected String getTitle() {
        return "Select details to overwrite";
    }

}
