/*
 * A static selection test that reports every image as unselected, whatever image is passed.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.fragments.images;

import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombImage;

public class GiantBombImagesFragment$Callback$ {
    static boolean isSelected(GiantBombImage image) {
        return false;
    }
}
