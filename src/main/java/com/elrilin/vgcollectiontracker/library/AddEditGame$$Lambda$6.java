/*
 * Connects a PopupMenu item choice to AddEditGame._lambda$onAddImageClick$3. It passes the
 * activity, the GameImageTag captured at creation and the chosen MenuItem.
 */
package com.elrilin.vgcollectiontracker.library;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.elrilin.vgcollectiontracker.library.assist.model.GameImageTag;

final class AddEditGame$$Lambda$6 implements PopupMenu.OnMenuItemClickListener {
    private final AddEditGame arg$1;
    private final GameImageTag arg$2;

    private AddEditGame$$Lambda$6(AddEditGame addEditGame, GameImageTag gameImageTag) {
        this.arg$1 = addEditGame;
        this.arg$2 = gameImageTag;
    }

    public static PopupMenu.OnMenuItemClickListener lambdaFactory$(AddEditGame addEditGame, GameImageTag gameImageTag) {
        return new AddEditGame$$Lambda$6(addEditGame, gameImageTag);
    }

    /**
     * The target's boolean is returned unchanged. Under PopupMenu's listener contract, true
     * reports the item click as handled.
     */
    public boolean onMenuItemClick(MenuItem menuItem) {
        return AddEditGame._lambda$onAddImageClick$3(this.arg$1, this.arg$2, menuItem);
    }
}
