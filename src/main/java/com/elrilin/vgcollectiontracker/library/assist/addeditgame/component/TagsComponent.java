/*
 * Multi-select spinner for a game's tags, backed by TagDAO, with an extra menu entry for managing
 * the tag table. Saving reads the selected values as Tag objects through Tag.CREATOR, and loading
 * refreshes the checked entries from the game's tags. onCreateMenu adds an item with
 * MENU_ITEM_ID_ADD, and onMenuItemClick matches that id and forwards the tag table to the
 * component listener.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.MultiSpinnerComponent;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.Tag;
import com.elrilin.vgcollectiontracker.library.database.BaseDAO;
import com.elrilin.vgcollectiontracker.library.database.TagDAO;

public class TagsComponent extends MultiSpinnerComponent<Game> {

    /**
     * Instance field rather than a constant; the id added in onCreateMenu and the id checked in
     * onMenuItemClick must stay equal.
     */
    int MENU_ITEM_ID_ADD = 255;

    @Override
    public BaseDAO<? extends BaseObject> getDAO() {
        return new TagDAO();
    }

    @Override
    public void bindViewToGame(@NonNull Game game) {
        game.setTags(getValues(Tag.CREATOR));
    }

    @Override
    public void bindGameToView(@NonNull Game game) {
        refreshMultiSpinner(game.getTags());
    }


    @Override
    protected int getPromptResId() {
        return R.string.prompt_spinner_tags;
    }

    @Override
    protected void onCreateMenu(Menu menu) {
        // The item text is "Add " followed by the tag table's label.
        menu.add(1, MENU_ITEM_ID_ADD, 1, "Add " + getDAO().getTable().getLabel());
    }

    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        // Any other item id returns false without acting.
        if ( item.getItemId() == MENU_ITEM_ID_ADD ) {
            getComponentListener().onManageTable( getDAO().getTable() );
            return true;
        }
        return false;
    }

    @Override
    public boolean hasMenu() {
        return true;
    }
}
