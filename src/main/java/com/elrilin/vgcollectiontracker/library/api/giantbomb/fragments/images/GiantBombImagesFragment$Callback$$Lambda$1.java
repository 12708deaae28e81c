/*
 * A single shared Callback whose isSelected defers to the static helper in
 * GiantBombImagesFragment$Callback$, which returns false for every image. Its onLoadFinished does
 * nothing, and lambdaFactory$ always returns that one instance.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.fragments.images;

import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombImage;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombImages;

final class GiantBombImagesFragment$Callback$$Lambda$1 implements GiantBombImagesFragment.Callback {
    private static final GiantBombImagesFragment$Callback$$Lambda$1 instance = new GiantBombImagesFragment$Callback$$Lambda$1();

    private GiantBombImagesFragment$Callback$$Lambda$1() {
    }

    public static GiantBombImagesFragment.Callback lambdaFactory$() {
        return instance;
    }

    @Override
    public boolean isSelected(GiantBombImage image) {
        return GiantBombImagesFragment$Callback$.isSelected(image);
    }

    @Override
    public void onLoadFinished(GiantBombImages giantBombImages) {
    }
}
