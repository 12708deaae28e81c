package com.elrilin.vgcollectiontracker.library.api.giantbomb.fragments.images;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.AsyncTaskLoader;

import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombImages;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.util.GiantBombParser;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.IOException;

import org.json.JSONException;

/**
 * Loads one image tag's images for one game off the UI thread and keeps the last result so a
 * restart can redeliver it without a new request.
 */
public class GiantBombImagesLoader extends AsyncTaskLoader<GiantBombImages> {
    private String gameGuid;
    private String imageTag;
    private GiantBombParser parser;
    private GiantBombImages mGBI;

    public GiantBombImagesLoader(Context context, @NonNull String gameGuid, @NonNull String imageTag, GiantBombImages cache) {
        super(context);
        // The @NonNull annotation is not enforced at runtime, so a null guid fails here instead of
        // later inside the parser.
        if (gameGuid == null) {
            throw new NullPointerException("gameGuid==null");
        }
        this.gameGuid = gameGuid;
        this.imageTag = imageTag;
        this.parser = new GiantBombParser();
        // A non-null cache makes onStartLoading deliver it and skip the network load.
        setCache(cache);
    }

    public void setCache(GiantBombImages cache) {
        mGBI = cache;
    }

    @Override
    public GiantBombImages loadInBackground() {
        try {
            // Both failure types end in a null result, so the caller cannot tell a failed load
            // from one that returned nothing.
            return parser.getImages(gameGuid, imageTag);
        } catch (IOException e) {
            Utils.MyLog.e(getClass(), null, e);
        } catch (JSONException e) {
            Utils.MyLog.e(getClass(), null, e);
        }
        return null;
    }

    /* Runs on the UI thread */
    @Override
    public void deliverResult(GiantBombImages data) {
        if (isReset()) {
            // A result came in after the loader was reset
            return;
        }
        // The previous result is only replaced; nothing is released before it is dropped.
        GiantBombImages oldApps = mGBI;
        mGBI = data;

        if (isStarted()) {
            // If the Loader is currently started, we can immediately
            // deliver its results.
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mGBI != null) {
            // If we currently have a result available, deliver it
            // immediately.
            Utils.MyLog.d(getClass(), "onStartLoading: delivering cached object");
            deliverResult(mGBI);
        }

        // A null result from a failed load leaves mGBI null, so every later start tries again.
        if (takeContentChanged() || mGBI == null) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            Utils.MyLog.d(getClass(), "onStartLoading: forceLoad");
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // The parser is cancelled first so an in-flight request stops as well as the background
        // task.
        parser.cancel();// cancel the running request
        cancelLoad();// cancel any pending loads
    }

    @Override
    protected void onReset() {
        onStopLoading();
        // Clearing the cache after stopping makes the next start always go to the network.
        mGBI = null;
    }
}
