/*
 * Runnable that, when run, calls a static AddEditGame method with the captured activity and an
 * int.
 */
package com.elrilin.vgcollectiontracker.library;

final class AddEditGame$$Lambda$25 implements Runnable {
   private final AddEditGame arg$1;
   private final int arg$2;

   private AddEditGame$$Lambda$25(AddEditGame addEditGame, int value) {
       this.arg$1 = addEditGame;
       // The int is stored by value at creation, so run always uses the value passed to
       // lambdaFactory$, whatever happens to the caller's variable afterwards.
       this.arg$2 = value;
   }

   public static Runnable lambdaFactory$(AddEditGame addEditGame, int value) {
       return new AddEditGame$$Lambda$25(addEditGame, value);
   }

   @Override
   public void run() {
       AddEditGame._lambda$onOptionsItemSelected$23(this.arg$1, this.arg$2);
   }
}
