/*
 * Dialog click listener bound to one AddEditGame. It forwards that instance, the dialog and the
 * button value to a static method handling the add-another prompt.
 */
package com.elrilin.vgcollectiontracker.library;

import android.content.DialogInterface;

final class AddEditGame$$Lambda$33 implements DialogInterface.OnClickListener {
   private final AddEditGame arg$1;

   private AddEditGame$$Lambda$33(AddEditGame addEditGame) {
       this.arg$1 = addEditGame;
   }

   public static DialogInterface.OnClickListener lambdaFactory$(AddEditGame addEditGame) {
       // Creates a new listener per call, each holding its own activity reference.
       return new AddEditGame$$Lambda$33(addEditGame);
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
       AddEditGame._lambda$onAddAnotherWhenUnsavedDataDialog$33(this.arg$1, dialogInterface, which);
   }
}
