/*
 * Handles notification actions from bulk barcode scanning. It first tries to dismiss the source
 * notification. For the add-manually action, it then inserts the Game carried in the intent into
 * the collection table and shows a toast with the outcome.
 */
package com.elrilin.vgcollectiontracker.library.receiver;

import android.content.Context;
import android.content.Intent;

import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

public class BulkBarcodeScannerReceiver extends BaseNotificationReceiver {

    public static String INTENT_EXTRA_GAME = "game";

    @Override
    public void onReceive(Context context, Intent intent) {
        cancelNotif(context, intent);
        if("com.elrilin.vgcollectiontracker.library.ADD_MANUALLY".equals(intent.getAction())) {
            Game game = intent.getParcelableExtra(INTENT_EXTRA_GAME);
            long result = DAOFactory.createBaseGameDAO(GameTable.GAME_COLLECTION_TABLE).insertGame(game);
            // A positive insert result counts as success. Zero or a negative value is reported as
            // a failure.
            String msg = result > 0L
                    ? "Game added successfully"
                    : "Failed to add game";
            MyToast.newInstance().showLong(msg);
        }
    }
}
