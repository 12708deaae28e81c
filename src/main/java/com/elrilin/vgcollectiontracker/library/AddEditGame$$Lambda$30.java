/*
 * Consumer of components bound to one WishGame. Each accepted object is cast to Component and
 * forwarded with that WishGame to a static AddEditGame method used when building a new game.
 */
package com.elrilin.vgcollectiontracker.library;

import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.Component;
import com.elrilin.vgcollectiontracker.library.assist.model.WishGame;

import java8.util.function.Consumer;

final class AddEditGame$$Lambda$30 implements Consumer {
   private final WishGame arg$1;

   private AddEditGame$$Lambda$30(WishGame wishGame) {
       this.arg$1 = wishGame;
   }

   public static Consumer lambdaFactory$(WishGame wishGame) {
       // Creates a new instance per call; the WishGame reference is stored, not copied.
       return new AddEditGame$$Lambda$30(wishGame);
   }

   @Override
   public void accept(Object obj) {
       AddEditGame._lambda$getNewGame$29(this.arg$1, (Component) obj);
   }
}
