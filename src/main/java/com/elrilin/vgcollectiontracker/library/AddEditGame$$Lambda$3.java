/*
 * Runnable that, when run, passes the AddEditGame captured at creation to a static method of that
 * class.
 */
package com.elrilin.vgcollectiontracker.library;

final class AddEditGame$$Lambda$3 implements Runnable {
   private final AddEditGame arg$1;

   private AddEditGame$$Lambda$3(AddEditGame addEditGame) {
       this.arg$1 = addEditGame;
   }

   public static Runnable lambdaFactory$(AddEditGame addEditGame) {
       // Creates a new Runnable per call, bound to the given activity.
       return new AddEditGame$$Lambda$3(addEditGame);
   }

   @Override
   public void run() {
       AddEditGame._lambda$saveGameImageUnderconstruction$0(this.arg$1);
   }
}
