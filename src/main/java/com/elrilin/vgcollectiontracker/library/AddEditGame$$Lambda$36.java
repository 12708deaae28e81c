/*
 * Consumer of box-art tags bound to one SubMenu. Each accepted object is cast to BoxArtTag and
 * passed with that SubMenu to a static AddEditGame method while the menu is built.
 */
package com.elrilin.vgcollectiontracker.library;

import android.view.SubMenu;

import com.elrilin.vgcollectiontracker.library.assist.model.BoxArtTag;

import java8.util.function.Consumer;

final class AddEditGame$$Lambda$36 implements Consumer {
   private final SubMenu arg$1;

   private AddEditGame$$Lambda$36(SubMenu subMenu) {
       this.arg$1 = subMenu;
   }

   public static Consumer lambdaFactory$(SubMenu subMenu) {
       // Creates a new instance per call, holding the given SubMenu reference.
       return new AddEditGame$$Lambda$36(subMenu);
   }

   @Override
   public void accept(Object obj) {
       AddEditGame._lambda$initMenu$36(this.arg$1, (BoxArtTag) obj);
   }
}
