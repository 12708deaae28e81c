/*
 * Save-result listener that captures an AddEditGame and an Action. When a game is saved, it
 * forwards both plus the saved flag to a static AddEditGame method.
 */
package com.elrilin.vgcollectiontracker.library;

final class AddEditGame$$Lambda$38 implements AddEditGame.SaveGameListener {
   private final AddEditGame arg$1;
   private final AddEditGame.Action arg$2;

   private AddEditGame$$Lambda$38(AddEditGame addEditGame, AddEditGame.Action action) {
       this.arg$1 = addEditGame;
       this.arg$2 = action;
   }

   /**
    * The Action chosen at creation travels with the listener, so the save outcome is always paired
    * with the same Action.
    */
   public static AddEditGame.SaveGameListener lambdaFactory$(AddEditGame addEditGame, AddEditGame.Action action) {
       return new AddEditGame$$Lambda$38(addEditGame, action);
   }

   @Override
   public void onGameSaved(boolean flag) {
       AddEditGame._lambda$null$31(this.arg$1, this.arg$2, flag);
   }
}
