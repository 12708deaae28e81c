/*
 * Runnable that, when run, passes the captured AddEditGame to a static method reacting to
 * component changes.
 */
package com.elrilin.vgcollectiontracker.library;

final class AddEditGame$$Lambda$37 implements Runnable {
   private final AddEditGame arg$1;

   private AddEditGame$$Lambda$37(AddEditGame addEditGame) {
       this.arg$1 = addEditGame;
   }

   public static Runnable lambdaFactory$(AddEditGame addEditGame) {
       // Creates a new Runnable per call, bound to the given activity.
       return new AddEditGame$$Lambda$37(addEditGame);
   }

   @Override
   public void run() {
       AddEditGame._lambda$onComponentsChanged$37(this.arg$1);
   }
}
