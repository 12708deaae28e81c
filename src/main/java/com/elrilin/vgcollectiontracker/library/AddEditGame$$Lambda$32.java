/*
 * Second dialog click listener for the same browse-with-unsaved-data prompt. It also captures an
 * AddEditGame and an Action but forwards them to a different static AddEditGame method.
 */
package com.elrilin.vgcollectiontracker.library;

import android.content.DialogInterface;

final class AddEditGame$$Lambda$32 implements DialogInterface.OnClickListener {
   private final AddEditGame arg$1;
   private final AddEditGame.Action arg$2;

   private AddEditGame$$Lambda$32(AddEditGame addEditGame, AddEditGame.Action action) {
       this.arg$1 = addEditGame;
       this.arg$2 = action;
   }

   public static DialogInterface.OnClickListener lambdaFactory$(AddEditGame addEditGame, AddEditGame.Action action) {
       // The activity and Action are captured at creation and forwarded in that order on each
       // click; a new listener is made per call.
       return new AddEditGame$$Lambda$32(addEditGame, action);
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
       AddEditGame._lambda$onBrowseWhenUnsavedDataDialog$32(this.arg$1, this.arg$2, dialogInterface, which);
   }
}
