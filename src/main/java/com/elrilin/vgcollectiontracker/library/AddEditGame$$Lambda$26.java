/*
 * Dialog click listener bound to one AddEditGame. It forwards that instance, the dialog and the
 * clicked button value to a static method handling an options-menu choice.
 */
package com.elrilin.vgcollectiontracker.library;

import android.content.DialogInterface;

final class AddEditGame$$Lambda$26 implements DialogInterface.OnClickListener {
   private final AddEditGame arg$1;

   private AddEditGame$$Lambda$26(AddEditGame addEditGame) {
       this.arg$1 = addEditGame;
   }

   public static DialogInterface.OnClickListener lambdaFactory$(AddEditGame addEditGame) {
       // Creates a new listener on each call, each holding its own reference to the given
       // activity.
       return new AddEditGame$$Lambda$26(addEditGame);
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
       AddEditGame._lambda$onOptionsItemSelected$24(this.arg$1, dialogInterface, which);
   }
}
