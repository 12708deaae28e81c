/*
 * BiConsumer that pairs an image tag with a RecyclerView. It forwards both, plus the AddEditGame
 * captured at creation, to a static method of that class.
 */
package com.elrilin.vgcollectiontracker.library;

import android.support.v7.widget.RecyclerView;

import com.elrilin.vgcollectiontracker.library.assist.model.GameImageTag;

import java8.util.function.BiConsumer;

final class AddEditGame$$Lambda$13 implements BiConsumer {
   private final AddEditGame arg$1;

   private AddEditGame$$Lambda$13(AddEditGame addEditGame) {
       this.arg$1 = addEditGame;
   }

   public static BiConsumer lambdaFactory$(AddEditGame addEditGame) {
       return new AddEditGame$$Lambda$13(addEditGame);
   }

   @Override
   public void accept(Object obj, Object other) {
       // The raw arguments are cast in order: the first must be a GameImageTag and the second a
       // RecyclerView, or the cast throws ClassCastException.
       AddEditGame._lambda$refreshImages$10(this.arg$1, (GameImageTag) obj, (RecyclerView) other);
   }
}
