/*
 * Loads the images for one guid and image tag through a loader, shows their thumbnail URLs as
 * selectable items and records each selection in a shared GiantBombImageTagMap under the current
 * tag. Before the loader is created, callers set the guid, tag, tag map and optional callback
 * after newInstance. On load, the callback decides which images start out selected and is then
 * told the load finished. Items are index-aligned with giantBombImages, so a list position maps
 * directly to an image.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.fragments.images;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.elrilin.vgcollectiontracker.library.api.ImageSelectionFragment;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombImage;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombImages;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.IntStreams;
import java8.util.stream.StreamSupport;

public class GiantBombImagesFragment extends ImageSelectionFragment implements LoaderManager.LoaderCallbacks<GiantBombImages> {
    /**
     * Must be set before any selection, because setPositionSelected writes into it. Entries are
     * keyed by imageTag, so selections for several tags can live in one map.
     */
    private GiantBombImageTagMap giantBombImageTagMap;

    private String guid;
    private String imageTag;
    @NonNull
    private GiantBombImages giantBombImages;

    private Callback callback;


    public String getImageTag() {
        return imageTag;
    }

    public Callback getCallback() {
        return callback;
    }

    public GiantBombImagesFragment setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setImageTag(String imageTag) {
        this.imageTag = imageTag;
    }

    public GiantBombImages getGiantBombImages() {
        return giantBombImages;
    }

    public void setGiantBombImages(GiantBombImages giantBombImages) {
        this.giantBombImages = giantBombImages;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLoaderCallbacks(this);
     }

    @Override
    protected void initViews(View view) {
        Utils.MyLog.d(getClass(), "initViews: " + imageTag);
        super.initViews(view);
    }

    public static GiantBombImagesFragment newInstance(int choiceMode) {
        Bundle args = new Bundle();
        GiantBombImagesFragment fragment = new GiantBombImagesFragment();
        fragment.setArguments(args);
        fragment.setChoiceMode(choiceMode);
        return fragment;
    }

    @Override
    @NonNull
    public Loader<GiantBombImages> onCreateLoader(int id, @Nullable Bundle args) {
        // The loader receives the guid, the tag and any images already set on this fragment.
        return new GiantBombImagesLoader(getContext(), guid, imageTag, getGiantBombImages());
    }

    /**
     * A null or empty result shows an empty list. Otherwise each image becomes its thumbnail URL
     * in the same order, which keeps item positions aligned with giantBombImages.get(position).
     */
    void setData(GiantBombImages giantBombImages) {
        this.giantBombImages = giantBombImages;
        if(giantBombImages != null && !Utils.isEmpty(giantBombImages.getImages())) {
            setItems(StreamSupport.stream(giantBombImages.getImages())
                    .map(image -> image.getImageURL(GiantBombImage.Size.thumbSize()))
                    .collect(Collectors.toList()));
        } else {
            setItems(new ArrayList<>());
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<GiantBombImages> loader, GiantBombImages giantBombImages) {
        Utils.MyLog.d(getClass(), "onLoadFinished: " + giantBombImages);
        setData(giantBombImages);
        if(giantBombImages != null) {
            Callback localCallback;
            if(callback != null) {
                localCallback = this.callback;
            } else {
                localCallback = GiantBombImagesFragment.Callback.EMPTY;
            }

            List<GiantBombImage> giantBombImages2 = giantBombImages.getImages();
            IntStreams.range(0, giantBombImages2.size())
                    .forEach(i -> {
                        if(localCallback.isSelected(giantBombImages2.get(i))) {
                            setPositionSelected(i, true);
                        }
                    });
            localCallback.onLoadFinished(giantBombImages);
            refreshSelections();
        }
    }

    @Override
    protected void setPositionSelected(int position, boolean selected) {
        super.setPositionSelected(position, selected);
        GiantBombImage giantBombImage = giantBombImages.get(position);
        // single choice: only one image may be selected across all tags
        if(getChoiceMode() == 1) {
            giantBombImageTagMap.clear();
        }
        giantBombImageTagMap.imageTag(imageTag).put(giantBombImage, selected);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<GiantBombImages> loader) {
        // Empties the list and the stored images.
        setData(null);
    }

    public void setGiantBombImageTagMap(GiantBombImageTagMap giantBombImageTagMap) {
        this.giantBombImageTagMap = giantBombImageTagMap;
    }

    /**
     * Lets the host preselect images and react once loading completes. EMPTY selects nothing and
     * ignores the completion.
     */
    public interface Callback {
        boolean isSelected(GiantBombImage image);
        void onLoadFinished(@NonNull GiantBombImages giantBombImages);

        Callback EMPTY = new Callback() {
            @Override
            public boolean isSelected(GiantBombImage image) {
                return false;
            }

            @Override
            public void onLoadFinished(@NonNull GiantBombImages giantBombImages) {
            }
        };
    }
}
