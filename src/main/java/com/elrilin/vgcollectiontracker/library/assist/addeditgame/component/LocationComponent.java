/*
 * Lets the user pick where an owned game is kept from a spinner filled from the location table. It
 * also adds an options-menu entry that asks the component listener to open management of that same
 * table. Saving and loading both go through the location's id only.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;

import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.SpinnerComponent;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.database.BaseDAO;
import com.elrilin.vgcollectiontracker.library.database.LocationDAO;

public class LocationComponent extends SpinnerComponent<OwnedGame> {
    /**
     * This is the menu id checked in onMenuItemClick. Any item in the same menu that carried this
     * id would also trigger the add action.
     */
    int MENU_ITEM_ID_ADD = 254;

    @Override
    public BaseDAO<? extends BaseObject> getDAO() {
        return new LocationDAO();
    }

    @Override
    public void bindViewToGame(@NonNull OwnedGame game) {
        game.getLocation().setId(getValueId());
    }

    @Override
    public void bindGameToView(@NonNull OwnedGame game) {
        setSpinnerSelection(game.getLocation().getId());
    }

    @Override
    protected void onCreateMenu(Menu menu) {
        // The label comes from the DAO's table, so a new LocationDAO is built here just to read
        // it; the text reads "Add " followed by that label.
        menu.add(1, MENU_ITEM_ID_ADD, 1, "Add " + getDAO().getTable().getLabel());
    }

    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == MENU_ITEM_ID_ADD) {
            getComponentListener().onManageTable(getDAO().getTable());
            return true;
        }
        return false;
    }

    @Override
    public boolean hasMenu() {
        return true;
    }
}
