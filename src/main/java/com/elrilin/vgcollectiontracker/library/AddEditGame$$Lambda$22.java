/*
 * Stateless Consumer that calls setDefaults on each Component it receives, just like the other
 * setDefaults consumer but as a separate class.
 */
package com.elrilin.vgcollectiontracker.library;

import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.Component;

import java8.util.function.Consumer;

final class AddEditGame$$Lambda$22 implements Consumer {
   /**
    * Nothing is captured, so one shared instance is kept and returned by every lambdaFactory$
    * call.
    */
   private static final AddEditGame$$Lambda$22 instance = new AddEditGame$$Lambda$22();

   private AddEditGame$$Lambda$22() {
   }

   public static Consumer lambdaFactory$() {
       return instance;
   }

   @Override
   public void accept(Object obj) {
       ((Component) obj).setDefaults();
   }
}
