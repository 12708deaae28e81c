/*
 * Second listener for the finish-activity prompt. It forwards the captured AddEditGame, the dialog
 * and the button value to a different static AddEditGame method.
 */
package com.elrilin.vgcollectiontracker.library;

import android.content.DialogInterface;

final class AddEditGame$$Lambda$35 implements DialogInterface.OnClickListener {
   private final AddEditGame arg$1;

   private AddEditGame$$Lambda$35(AddEditGame addEditGame) {
       this.arg$1 = addEditGame;
   }

   public static DialogInterface.OnClickListener lambdaFactory$(AddEditGame addEditGame) {
       // Creates a new listener per call, each holding its own activity reference.
       return new AddEditGame$$Lambda$35(addEditGame);
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
       AddEditGame._lambda$onFinishActivityDialog$35(this.arg$1, dialogInterface, which);
   }
}
