/*
 * Shows a full-screen dialog where the user picks images for a release, with one ViewPager page
 * per requested Item. Each page is a GiantBombImagesSpinnerFragment, and every page shares the
 * dialog's image cache and selection map. The FRONT page also gets an extra "Release Cover" tag
 * whose single image is built from the release or its game and is preselected. Pressing OK closes
 * the dialog, gathers each page's selections into a GiantBomBImagesResult and hands it to the host
 * activity.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.fragments.images;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBomBImagesResult;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombImage;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombImages;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.fragments.MyDialogFragment;
import com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling.FragParcelable;
import com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling.FragSerializableList;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import java8.util.stream.IntStreams;
import java8.util.stream.StreamSupport;

public class GiantBombImagesPagerDialogFragment extends MyDialogFragment {

    /**
     * Each value supplies a text matched against the game's image tags to pick its page's starting
     * tag, a list choice mode, and a page title.
     */
    public enum Item {
        BACK, FRONT, SCREEN;

        /**
         * The returned text is matched case-insensitively as a substring of the game's tags in
         * getItem; FRONT returns the extra tag, which getItem puts at the head of FRONT's tag
         * list, so it matches itself.
         */
        String getTag() {
            switch (this) {
                case BACK: {
                    return "Box Art";
                }
                case FRONT: {
                    return RELEASE_COVER_IMAGE_TAG;
                }
                case SCREEN: {
                    return "Screenshot";
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        /**
         * Cover pages allow a single image, while SCREEN falls to the default and allows several.
         */
        int getChoiceMode() {
            switch (this) {
                case BACK:
                case FRONT: {
                    return AbsListView.CHOICE_MODE_SINGLE;
                }
                default: {
                    return AbsListView.CHOICE_MODE_MULTIPLE;
                }
            }
        }

        String getLabel() {
            switch (this) {
                case BACK: {
                    return "BACK COVER";
                }
                case FRONT: {
                    return "FRONT COVER";
                }
                case SCREEN: {
                    return "SCREENSHOTS";
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }
    }

    /**
     * getCallback casts the host activity to this type, so a host that does not implement it fails
     * with a ClassCastException when OK is pressed.
     */
    public interface Callback {
        void onImagesSelected(GiantBomBImagesResult result);
    }

    /**
     * Filled in by newInstance; the adapter reads both on every page lookup.
     */
    private FragParcelable<GiantBombRelease> giantBombRelease = new FragParcelable<>(this, "release");
    private FragSerializableList<Item> items = new FragSerializableList<>(this, "enumitems");
    /**
     * Keyed by image tag and shared with every page; it is saved and restored with instance state
     * so pages can reuse images fetched before a configuration change.
     */
    private GiantBombImagesCache cache = new GiantBombImagesCache();
    private ViewPager mPager;
    private GiantBombItemSelectedImagesMap selectedImagedMap = new GiantBombItemSelectedImagesMap();

    private static final String RELEASE_COVER_IMAGE_TAG = "Release Cover";

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("Select Images");

        mPager = view.findViewById(R.id.viewpager);
        mPager.setAdapter(new PagerAdapter(getChildFragmentManager()));

        view.findViewById(R.id.btn_cancel).setOnClickListener(view1 -> dismiss());
        // The dialog closes first, then the current selections are read and reported.
        view.findViewById(R.id.ok_btn).setOnClickListener(view1 -> {
            dismiss();
            ok();
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        cache.onSaveInstanceState(outState);
    }

    void ok() {
        Utils.MyLog.d(getClass(), "ok");
        Callback callback = getCallback();
        GiantBomBImagesResult giantBombImagesResult = getGiantBombImagesResult();
        callback.onImagesSelected(giantBombImagesResult);
    }

    Callback getCallback() {
        return (Callback) requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.giantbombimagesviewpager, container, false);
    }

    public static GiantBombImagesPagerDialogFragment newInstance(@NonNull List<Item> enumitems, @NonNull GiantBombRelease giantBombRelease) {
        GiantBombImagesPagerDialogFragment fragment = new GiantBombImagesPagerDialogFragment();
        fragment.items.set(enumitems);
        fragment.giantBombRelease.set(giantBombRelease);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.MyFullScreenDialogTheme);
        setCancelable(false);
        // Restores the cache before the pager builds pages, so getItem can see a release cover
        // kept from before and skip rebuilding and preselecting it.
        cache.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Walks the pages in adapter order and stores each Item's selections, so items [FRONT, SCREEN]
     * give two setData calls. It needs onViewCreated to have run, because mPager is set there.
     */
    public GiantBomBImagesResult getGiantBombImagesResult() {
        GiantBomBImagesResult imagesResult = new GiantBomBImagesResult();
        PagerAdapter adapter = (PagerAdapter) mPager.getAdapter();
        IntStreams.range(0, adapter.getCount()).forEach(i -> {
            Item item = adapter.getDataAtPosition(i);
            imagesResult.setData(item, selectedImagedMap.item(item).selected());
        });
        return imagesResult;
    }

    class PagerAdapter extends FragmentPagerAdapter {
        /**
         * Maps each page position to the tag its fragment got from the FragmentManager.
         */
        private SparseArray<String> tagArray = new SparseArray<>();

        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        List<Item> getData() {
            return items.get();
        }

        Item getDataAtPosition(int position) {
            return getData().get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return getData().get(position).getLabel();
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass either finds the fragment already attached for this position or calls
            // getItem to create it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            tagArray.put(position, fragment.getTag());
            // A page restored after a configuration change skips getItem, so it gets the shared
            // cache, selection map and its item here.
            GiantBombImagesSpinnerFragment page = (GiantBombImagesSpinnerFragment) fragment;
            page.cache = cache;
            page.selectedImagesMap = selectedImagedMap;
            page.item = getDataAtPosition(position);
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            Item item = getData().get(position);
            // Works on a copy, so inserting the release cover tag below leaves the game's own list
            // unchanged.
            List<String> imageTags = new ArrayList<>(giantBombRelease.get().getGame().getImageTags());
            if (item == Item.FRONT) {
                imageTags.add(0, RELEASE_COVER_IMAGE_TAG);
                // This runs only while the cover is not cached. The preselection therefore happens
                // once, and later calls keep whatever the user changed.
                if (cache.get(RELEASE_COVER_IMAGE_TAG) == null) {
                    GiantBombImages images = createSpecialGiantbombImages(giantBombRelease.get());
                    cache.put(RELEASE_COVER_IMAGE_TAG, images);
                    // The release's image is marked selected under FRONT, so OK returns it unless
                    // the user deselects it.
                    if (images.size() > 0) {
                        GiantBombImage giantBombImage = images.get(0);
                        if (giantBombImage != null) {
                            selectedImagedMap.item(item)
                                    .imageTag(RELEASE_COVER_IMAGE_TAG)
                                    .put(giantBombImage, true);
                        }
                    }
                }
            }
            // Picks a tag containing the item's text, for example "Screenshots" for SCREEN because
            // it contains "screenshot". It falls back to a tag from the list when none matches,
            // and to null when the list is empty. The page also receives every tag, the game guid,
            // the choice mode and the shared objects.
            return GiantBombImagesSpinnerFragment.newInstance(
                    StreamSupport.stream(imageTags)
                            .filter(imageTag -> imageTag.toLowerCase(Locale.US).contains(item.getTag().toLowerCase(Locale.US)))
                            .findAny()
                            .orElse(StreamSupport.stream(imageTags).findAny().orElse(null)),
                    StreamSupport.stream(imageTags).toArray(String[]::new),
                    giantBombRelease.get().getGame().getGuid(),
                    item.getChoiceMode(),
                    cache,
                    selectedImagedMap,
                    item
            );
        }

        @Override
        public int getCount() {
            // There is one page per requested Item.
            return getData().size();
        }
    }

    /**
     * Uses the release's own image, or the game's image when the release has none. If both are
     * empty, the list stays empty and the FRONT page gets no preselection.
     */
    GiantBombImages createSpecialGiantbombImages(GiantBombRelease release) {
        GiantBombImages images = new GiantBombImages();
        images.setImageTag(RELEASE_COVER_IMAGE_TAG);
        List<GiantBombImage> imageList = new ArrayList<>();
        GiantBombImage image = release.getImage();
        if (Utils.isEmpty(image)) {
            image = release.getGame().getImage();
        }
        if (!Utils.isEmpty(image)) {
            imageList.add(image);
        }
        images.setImages(imageList);
        return images;
    }
}
