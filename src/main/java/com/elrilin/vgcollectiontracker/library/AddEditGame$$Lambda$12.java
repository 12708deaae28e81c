/*
 * Consumer of components bound to one WishGame. Each accepted object is cast to Component and
 * forwarded with that WishGame to a static AddEditGame method.
 */
package com.elrilin.vgcollectiontracker.library;

import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.Component;
import com.elrilin.vgcollectiontracker.library.assist.model.WishGame;

import java8.util.function.Consumer;

final class AddEditGame$$Lambda$12 implements Consumer {
   private final WishGame arg$1;

   private AddEditGame$$Lambda$12(WishGame wishGame) {
       this.arg$1 = wishGame;
   }

   /**
    * Creates a new instance per call, holding the WishGame reference given here rather than a copy
    * of it.
    */
   public static Consumer lambdaFactory$(WishGame wishGame) {
       return new AddEditGame$$Lambda$12(wishGame);
   }

   @Override
   public void accept(Object obj) {
       AddEditGame._lambda$applyGameToViews$9(this.arg$1, (Component) obj);
   }
}
