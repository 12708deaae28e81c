/*
 * Dialog click listener bound to one AddEditGame. It forwards that instance, the dialog and the
 * button value to a separate static options-menu handler.
 */
package com.elrilin.vgcollectiontracker.library;

import android.content.DialogInterface;

final class AddEditGame$$Lambda$27 implements DialogInterface.OnClickListener {
   private final AddEditGame arg$1;

   private AddEditGame$$Lambda$27(AddEditGame addEditGame) {
       this.arg$1 = addEditGame;
   }

   public static DialogInterface.OnClickListener lambdaFactory$(AddEditGame addEditGame) {
       // Creates a new listener on each call, each holding its own reference to the given
       // activity.
       return new AddEditGame$$Lambda$27(addEditGame);
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
       AddEditGame._lambda$onOptionsItemSelected$26(this.arg$1, dialogInterface, which);
   }
}
