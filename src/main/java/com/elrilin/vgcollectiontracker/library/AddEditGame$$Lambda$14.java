/*
 * Stateless Predicate over components that forwards each test to a static AddEditGame method and
 * returns that boolean unchanged.
 */
package com.elrilin.vgcollectiontracker.library;

import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.Component;

import java8.util.function.Predicate;

final class AddEditGame$$Lambda$14 implements Predicate {
   /**
    * Nothing is captured, so one shared instance serves every caller and lambdaFactory$ always
    * returns it.
    */
   private static final AddEditGame$$Lambda$14 instance = new AddEditGame$$Lambda$14();

   private AddEditGame$$Lambda$14() {
   }

   public static Predicate lambdaFactory$() {
       return instance;
   }

   @Override
   public boolean test(Object obj) {
       return AddEditGame._lambda$closeObjects$11((Component) obj);
   }
}
