/*
 * Consumer of components bound to one Game. Each accepted object is cast to Component and handed,
 * with the captured Game, to a static AddEditGame method.
 */
package com.elrilin.vgcollectiontracker.library;

import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.Component;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;

import java8.util.function.Consumer;

final class AddEditGame$$Lambda$10 implements Consumer {
   private final Game arg$1;

   private AddEditGame$$Lambda$10(Game game) {
       this.arg$1 = game;
   }

   public static Consumer lambdaFactory$(Game game) {
       return new AddEditGame$$Lambda$10(game);
   }

   @Override
   public void accept(Object obj) {
       // An argument that is not a Component fails the cast with a ClassCastException before any
       // delegation happens.
       AddEditGame._lambda$applyGameToViews$7(this.arg$1, (Component) obj);
   }
}
