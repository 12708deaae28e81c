/*
 * Binds ServiceHelper to GameArtDownloaderService so that code holding a Context can start it;
 * GameArtUtil uses it right after queueing keys.
 */
package com.elrilin.vgcollectiontracker.library.assist.gameartdownloader;

import android.content.Context;

import com.elrilin.vgcollectiontracker.library.assist.ServiceHelper;

public class GameArtDownloaderServiceHelper extends ServiceHelper<GameArtDownloaderService> {

    public GameArtDownloaderServiceHelper(Context context) {
        super(context);
    }
}
