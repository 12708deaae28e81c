/*
 * Lists games that match a search box so one can be chosen for linking. The box starts with the
 * KEY_TITLE argument, and every edit restarts GameListLoader with the trimmed text. Tapping a game
 * that is not yet linked in the Steam cache reports its id and the KEY_EXTRA_ID argument to an
 * activity implementing LinkExistingGameListener. Tapping an already linked game only shows a
 * toast.
 */
package com.elrilin.vgcollectiontracker.library.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.BaseCursorAdapter;
import com.elrilin.vgcollectiontracker.library.database.SteamCacheDAO;
import com.elrilin.vgcollectiontracker.library.database.SteamCacheDAOImpl;
import com.elrilin.vgcollectiontracker.library.loaders.GameListLoader;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

public class GameExistsFragment extends BaseListFragment {
    public static final String KEY_TITLE = "title";
    public static final String KEY_EXTRA_ID = "extra_id";
    EditText searchEdit;
    private SteamCacheDAO steamDAO = new SteamCacheDAOImpl();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated has assigned searchEdit; setting the text fires the watcher, so
        // the first query uses the passed title, and moving the selection to the end puts the
        // caret after it.
        searchEdit.setText(getArguments().getString(KEY_TITLE));
        searchEdit.setSelection(searchEdit.length());
    }

    @Override
    void init(Bundle savedInstanceState) {

    }

    @Override
    int getLayoutResId() {
        return R.layout.link_existing_game_layout;
    }

    @Override
    BaseCursorAdapter createAdapter() {
        return new GameExistsCursorAdapter(getActivity());
    }

    public String getSearchText() {
        return searchEdit.getText().toString().trim();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        if (getActivity() instanceof LinkExistingGameListener) {
            // id is the list row id, used as the game id for both the check and the callback; a
            // missing KEY_EXTRA_ID is passed as 0.
            if (steamDAO.isLinked(id)) {
                MyToast.newInstance().showLong("Already linked this game!");
            } else {
                ((LinkExistingGameListener) getActivity()).onGameSelected(id, getArguments().getLong(KEY_EXTRA_ID));
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Created on every restart with the current trimmed search text.
        return new GameListLoader(getActivity(), getSearchText());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getListView().setSelector(R.drawable.list_selector);

        searchEdit = (EditText) view.findViewById(R.id.searchEdit);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                restartLoader();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public interface LinkExistingGameListener {
        public void onGameSelected(long gameId, long setId);
    }
}
