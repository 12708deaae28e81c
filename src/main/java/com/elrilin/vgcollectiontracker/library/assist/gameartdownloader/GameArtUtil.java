/*
 * The entry point for queueing game art downloads and checking their state. Each queue overload
 * turns its input into image keys and ends in queueKeys. When box-art saving is enabled and at
 * least one key is given, queueKeys adds the keys to the service's static queue and then starts
 * the service on the main thread. The isDownloading methods combine the service's queued and
 * running checks.
 */
package com.elrilin.vgcollectiontracker.library.assist.gameartdownloader;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImages;

import java.util.Collection;

import java8.util.J8Arrays;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class GameArtUtil {

    public static void queue(@NonNull GameImages images) {
        queue(images.getEntries());
    }

    public static void queueKeys(@NonNull Collection<GameImage.Key> keys) {
        if (VGCTApplication.isSaveBoxArtEnabled() && keys.size() > 0) {
            GameArtDownloaderService.addToQueue(keys);

            // Posted to the main looper, so the start happens on the main thread; the keys are
            // added first so that the started service finds them.
            sHandler.post(() -> {
                new GameArtDownloaderServiceHelper(VGCTApplication.getInstance())
                        .start();
            });
        }
    }

    public static void queue(@NonNull Collection<GameImage> images) {
        queueKeys(StreamSupport.stream(images)
                .map(GameImage::getImageKey)
                .collect(Collectors.<GameImage.Key>toList())
        );
    }

    public static void queue(@NonNull GameImage... images) {
        queue(J8Arrays.stream(images).collect(Collectors.toList()));
    }

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static boolean isDownloading(long gameId) {
        return (GameArtDownloaderService.isQueued(gameId)) || (GameArtDownloaderService.isRunning(gameId));
    }

    /**
     * True while the service is alive, including its idle period before the delayed stop.
     */
    public static boolean isDownloading() {
        return GameArtDownloaderService.isRunning();
    }

    /**
     * A null image is never reported as downloading.
     */
    public static boolean isDownloading(GameImage gameImage) {
        return gameImage == null ?
                false :
                GameArtDownloaderService.isQueued(gameImage) || GameArtDownloaderService.isRunning(gameImage);
    }
}
