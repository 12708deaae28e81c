/*
 * Ties a game's format to a spinner backed by FormatDAO, selecting and storing it by id. It also
 * adds a menu entry labelled with the format table's name. Choosing that entry asks the component
 * listener to open management of that table.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;

import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.SpinnerComponent;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.database.BaseDAO;
import com.elrilin.vgcollectiontracker.library.database.FormatDAO;

public class FormatComponent extends SpinnerComponent<Game> {
    /**
     * Id used in onMenuItemClick to recognise the add entry, so it must not clash with other item
     * ids in the same menu.
     */
    int MENU_ITEM_ID_ADD = 215;

    @Override
    public void bindViewToGame(@NonNull Game object) {
        // Writes only the id into the format object the game already holds, which must not be
        // null.
        object.getFormat().setId(getValueId());
    }

    @Override
    public void bindGameToView(@NonNull Game object) {
        setSpinnerSelection(object.getFormat().getId());
    }

    @Override
    public BaseDAO<? extends BaseObject> getDAO() {
        return new FormatDAO();
    }

    @Override
    protected void onCreateMenu(Menu menu) {
        // The entry goes in group 1 with order 1, and its label is built as "Add " followed by the
        // table label.
        menu.add(1, MENU_ITEM_ID_ADD, 1, "Add " + getDAO().getTable().getLabel());
    }

    @Override
    protected boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == MENU_ITEM_ID_ADD) {
            getComponentListener().onManageTable(getDAO().getTable());
            return true;
        }
        // Returning false leaves items created elsewhere to other handlers.
        return false;
    }

    @Override
    public boolean hasMenu() {
        return true;
    }
}
