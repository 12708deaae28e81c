/*
 * Predicate over images that tests each GameImage against the GameImageTag captured at creation.
 * It delegates to a static AddEditGame method and returns that method's answer.
 */
package com.elrilin.vgcollectiontracker.library;

import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImageTag;

import java8.util.function.Predicate;

final class AddEditGame$$Lambda$17 implements Predicate {
   private final GameImageTag arg$1;

   private AddEditGame$$Lambda$17(GameImageTag gameImageTag) {
       this.arg$1 = gameImageTag;
   }

   /**
    * Each call builds a new predicate bound to the given tag, so predicates for different tags
    * work independently of each other.
    */
   public static Predicate lambdaFactory$(GameImageTag gameImageTag) {
       return new AddEditGame$$Lambda$17(gameImageTag);
   }

   @Override
   public boolean test(Object obj) {
       return AddEditGame._lambda$downloadTGDBImages$13(this.arg$1, (GameImage) obj);
   }
}
