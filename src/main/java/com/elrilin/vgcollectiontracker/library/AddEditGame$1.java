/*
 * Listens for a component's request to leave the screen and guards that exit with a check for
 * unsaved data. onManageTable reuses the same guard before opening the table management activity.
 */
package com.elrilin.vgcollectiontracker.library;

import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.Component;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

class AddEditGame$1 implements Component.ComponentListener {
    final AddEditGame game;
    
    AddEditGame$1(AddEditGame game) {
	this.game = game;
    }
    
    public void leaveActivity(Runnable runnable) {
	// The action runs at once only when all data is saved. Otherwise the runnable is passed to
	// onUnsavedDataDialog3 and is not run here.
	if (game.isAllDataSaved())
	    runnable.run();
	else
	    game.onUnsavedDataDialog3(runnable);
    }

    
    public void onManageTable(Table table) {
	leaveActivity(() -> 
	    game.startManageExtraTablesActivity(table)
	);
    }
}
