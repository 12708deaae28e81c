/*
 * Remembers which pager page was last shown for each tab mode and finds it again among a new set
 * of list holders. Each save stores the page's game table name and title, joined by a comma, under
 * one key per tab mode in a private preferences file. calcPos splits that value back apart and
 * returns the index of the first holder whose table and title both match, or -1.
 */
package com.elrilin.vgcollectiontracker.library.assist.gamelist;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class PosHist {

    static final String PREF_NAME = "PagerHistory.prefs";
    static final String SEP = ",";

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PosHist() {
        prefs = VGCTApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void clear() {
        editor.clear().apply();
    }

    private String getKey(int tabMode) {
        return "tabmode_" + tabMode;
    }

    /**
     * Null titles are stored in made-not-null form, and calcPos normalizes holder titles the same
     * way, so both sides compare alike.
     */
    private String merge(GameTable table, String title) {
        return table.name() + SEP + Utils.makeNotNull(title);
    }

    public void save(String title, GameTable table, int tabMode) {
        editor
                .putString(getKey(tabMode), merge(table, title))
                .apply();
    }

    public int calcPos(Iterable<ListHolder> holders, int tabMode) {
        String prefense = prefs.getString(getKey(tabMode), null);

        if (prefense == null) {
            return -1;
        }

        // split only at the first separator so empty titles and titles containing it survive
        String[] split = prefense.split(SEP, 2);
        if(split.length != 2){
            return -1;
        }

        // A stored name that matches no GameTable value yields null and so no position.
        final GameTable table = Utils.getEnumValue(GameTable.class, split[0]);
        if(table == null) {
            return -1;
        }

        final String title = split[1];
        int i = 0;
        for (ListHolder holder : holders) {
            if (holder.getGameTable() == table && title.equals(Utils.makeNotNull(holder.getPageTitle()))) {
                return i;
            }

            ++i;
        }

        return -1;
    }
}
