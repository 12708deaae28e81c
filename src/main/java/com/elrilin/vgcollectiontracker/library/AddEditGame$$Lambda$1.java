/*
 * Adapts the game-art download callback to a static method of AddEditGame. Each downloaded image
 * and its flag are passed on together with the AddEditGame instance captured at creation.
 */
package com.elrilin.vgcollectiontracker.library;

import com.elrilin.vgcollectiontracker.library.assist.gameartdownloader.GameArtDownloaderListener;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;

final class AddEditGame$$Lambda$1 implements GameArtDownloaderListener.Callback {
   private final AddEditGame arg$1;

   private AddEditGame$$Lambda$1(AddEditGame addEditGame) {
       this.arg$1 = addEditGame;
   }

   /**
    * Builds a new adapter on every call, so each one keeps the AddEditGame reference it was given.
    */
   public static GameArtDownloaderListener.Callback lambdaFactory$(AddEditGame addEditGame) {
       return new AddEditGame$$Lambda$1(addEditGame);
   }

   @Override
   public void onImageDownloaded(GameImage gameImage, boolean flag) {
       AddEditGame._lambda$new$17(this.arg$1, gameImage, flag);
   }
}
