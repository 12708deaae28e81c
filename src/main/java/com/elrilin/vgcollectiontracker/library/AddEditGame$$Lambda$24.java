/*
 * Dialog click listener that captures both an AddEditGame and a Runnable. Each click passes them,
 * the dialog and the button value to a static AddEditGame method.
 */
package com.elrilin.vgcollectiontracker.library;

import android.content.DialogInterface;

final class AddEditGame$$Lambda$24 implements DialogInterface.OnClickListener {
   private final AddEditGame arg$1;
   private final Runnable arg$2;

   private AddEditGame$$Lambda$24(AddEditGame addEditGame, Runnable runnable) {
       this.arg$1 = addEditGame;
       this.arg$2 = runnable;
   }

   /**
    * The two captured values are forwarded in the order given here, activity first and Runnable
    * second.
    */
   public static DialogInterface.OnClickListener lambdaFactory$(AddEditGame addEditGame, Runnable runnable) {
       return new AddEditGame$$Lambda$24(addEditGame, runnable);
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
       AddEditGame._lambda$onUnsavedDataDialog3$22(this.arg$1, this.arg$2, dialogInterface, which);
   }
}
