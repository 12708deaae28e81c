/*
 * Consumer of components bound to one Game. Each accepted object is cast to Component and passed
 * with that Game to a static AddEditGame method used when building a new game.
 */
package com.elrilin.vgcollectiontracker.library;

import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.Component;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;

import java8.util.function.Consumer;

final class AddEditGame$$Lambda$28 implements Consumer {
   private final Game arg$1;

   private AddEditGame$$Lambda$28(Game game) {
       this.arg$1 = game;
   }

   public static Consumer lambdaFactory$(Game game) {
       // Creates a new instance per call; the Game reference is stored, not copied.
       return new AddEditGame$$Lambda$28(game);
   }

   @Override
   public void accept(Object obj) {
       AddEditGame._lambda$getNewGame$27(this.arg$1, (Component) obj);
   }
}
