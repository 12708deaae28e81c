/*
 * Dialog click listener for the browse-with-unsaved-data prompt. It captures an AddEditGame and an
 * Action and forwards both, with the dialog and button value, to a static AddEditGame method.
 */
package com.elrilin.vgcollectiontracker.library;

import android.content.DialogInterface;

final class AddEditGame$$Lambda$31 implements DialogInterface.OnClickListener {
   private final AddEditGame arg$1;
   private final AddEditGame.Action arg$2;

   private AddEditGame$$Lambda$31(AddEditGame addEditGame, AddEditGame.Action action) {
       this.arg$1 = addEditGame;
       this.arg$2 = action;
   }

   public static DialogInterface.OnClickListener lambdaFactory$(AddEditGame addEditGame, AddEditGame.Action action) {
       // The Action is fixed when the listener is built, so each listener always reports the
       // Action it was created with, whenever it is clicked.
       return new AddEditGame$$Lambda$31(addEditGame, action);
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
       AddEditGame._lambda$onBrowseWhenUnsavedDataDialog$30(this.arg$1, this.arg$2, dialogInterface, which);
   }
}
