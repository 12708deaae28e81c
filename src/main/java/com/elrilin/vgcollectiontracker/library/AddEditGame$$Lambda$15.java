/*
 * Stateless Function over components that delegates each apply to a static AddEditGame method and
 * returns its result as a plain Object.
 */
package com.elrilin.vgcollectiontracker.library;

import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.Component;

import java8.util.function.Function;

final class AddEditGame$$Lambda$15 implements Function {
   /**
    * Nothing is captured, so a single shared instance is created once and returned by every
    * lambdaFactory$ call.
    */
   private static final AddEditGame$$Lambda$15 instance = new AddEditGame$$Lambda$15();

   private AddEditGame$$Lambda$15() {
   }

   public static Function lambdaFactory$() {
       return instance;
   }

   @Override
   public Object apply(Object obj) {
       return AddEditGame._lambda$closeObjects$12((Component) obj);
   }
}
