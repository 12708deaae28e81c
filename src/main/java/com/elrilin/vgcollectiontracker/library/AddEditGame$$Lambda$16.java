/*
 * Stateless Consumer that calls close on each object it receives, which must be a
 * CursorCloseableExtension or the cast fails.
 */
package com.elrilin.vgcollectiontracker.library;

import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.CursorCloseableExtension;

import java8.util.function.Consumer;

final class AddEditGame$$Lambda$16 implements Consumer {
   /**
    * One shared instance is enough because nothing is captured, and lambdaFactory$ always returns
    * that same object.
    */
   private static final AddEditGame$$Lambda$16 instance = new AddEditGame$$Lambda$16();

   private AddEditGame$$Lambda$16() {
   }

   public static Consumer lambdaFactory$() {
       return instance;
   }

   @Override
   public void accept(Object obj) {
       ((CursorCloseableExtension) obj).close();
   }
}
