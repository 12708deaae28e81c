/*
 * Consumer that pairs each accepted Component with the TheGamesDBObject captured at creation and
 * hands both to a static AddEditGame method.
 */
package com.elrilin.vgcollectiontracker.library;

import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBObject;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.Component;

import java8.util.function.Consumer;

final class AddEditGame$$Lambda$18 implements Consumer {
   private final TheGamesDBObject arg$1;

   private AddEditGame$$Lambda$18(TheGamesDBObject theGamesDBObject) {
       this.arg$1 = theGamesDBObject;
   }

   /**
    * A new instance per call. Only the reference to the object is stored, so changes made to that
    * object later are seen when accept runs.
    */
   public static Consumer lambdaFactory$(TheGamesDBObject theGamesDBObject) {
       return new AddEditGame$$Lambda$18(theGamesDBObject);
   }

   @Override
   public void accept(Object obj) {
       AddEditGame._lambda$onNewIntent$14(this.arg$1, (Component) obj);
   }
}
