/*
 * Consumer of components bound to one OwnedGame. Each accepted object is cast to Component and
 * forwarded with that OwnedGame to a static AddEditGame method.
 */
package com.elrilin.vgcollectiontracker.library;

import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.Component;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;

import java8.util.function.Consumer;

final class AddEditGame$$Lambda$11 implements Consumer {
   private final OwnedGame arg$1;

   private AddEditGame$$Lambda$11(OwnedGame ownedGame) {
       this.arg$1 = ownedGame;
   }

   /**
    * Creates a new instance per call, holding the OwnedGame reference given here rather than a
    * copy of it.
    */
   public static Consumer lambdaFactory$(OwnedGame ownedGame) {
       return new AddEditGame$$Lambda$11(ownedGame);
   }

   @Override
   public void accept(Object obj) {
       AddEditGame._lambda$applyGameToViews$8(this.arg$1, (Component) obj);
   }
}
