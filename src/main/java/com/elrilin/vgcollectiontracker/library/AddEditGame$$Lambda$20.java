/*
 * Consumer that pairs each accepted Component with the GiantBombRelease captured at creation. It
 * passes both to a static AddEditGame method that handles extras from a Giant Bomb search.
 */
package com.elrilin.vgcollectiontracker.library;

import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.Component;

import java8.util.function.Consumer;

final class AddEditGame$$Lambda$20 implements Consumer {
   private final GiantBombRelease arg$1;

   private AddEditGame$$Lambda$20(GiantBombRelease giantBombRelease) {
       this.arg$1 = giantBombRelease;
   }

   /**
    * A new instance per call. Only the release reference is stored, so later changes to that
    * object are visible when accept runs.
    */
   public static Consumer lambdaFactory$(GiantBombRelease giantBombRelease) {
       return new AddEditGame$$Lambda$20(giantBombRelease);
   }

   @Override
   public void accept(Object obj) {
       AddEditGame._lambda$handleExtrasFromGiantBombSearch$16(this.arg$1, (Component) obj);
   }
}
