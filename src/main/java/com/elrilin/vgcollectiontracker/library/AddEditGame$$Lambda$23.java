/*
 * Dialog click listener that carries only a Runnable. It forwards the Runnable, the dialog and the
 * clicked button value to a static AddEditGame method.
 */
package com.elrilin.vgcollectiontracker.library;

import android.content.DialogInterface;

final class AddEditGame$$Lambda$23 implements DialogInterface.OnClickListener {
   private final Runnable arg$1;

   private AddEditGame$$Lambda$23(Runnable runnable) {
       this.arg$1 = runnable;
   }

   /**
    * No AddEditGame is captured here, only the Runnable, and each call creates a new listener.
    */
   public static DialogInterface.OnClickListener lambdaFactory$(Runnable runnable) {
       return new AddEditGame$$Lambda$23(runnable);
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
       AddEditGame._lambda$onUnsavedDataDialog3$20(this.arg$1, dialogInterface, which);
   }
}
