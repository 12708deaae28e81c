/*
 * Consumer of components bound to one OwnedGame. Each accepted object is cast to Component and
 * forwarded with that OwnedGame to a static AddEditGame method used when building a new game.
 */
package com.elrilin.vgcollectiontracker.library;

import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.Component;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;

import java8.util.function.Consumer;

final class AddEditGame$$Lambda$29 implements Consumer {
   private final OwnedGame arg$1;

   private AddEditGame$$Lambda$29(OwnedGame ownedGame) {
       this.arg$1 = ownedGame;
   }

   public static Consumer lambdaFactory$(OwnedGame ownedGame) {
       // Creates a new instance per call; the OwnedGame reference is stored, not copied.
       return new AddEditGame$$Lambda$29(ownedGame);
   }

   @Override
   public void accept(Object obj) {
       AddEditGame._lambda$getNewGame$28(this.arg$1, (Component) obj);
   }
}
