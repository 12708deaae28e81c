/*
 * Wraps a store image URL and rewrites its "w=<n>&h=<n>" size pair to a requested width and
 * height. With no size given, it uses IMAGE_SIZE, 233 by 233. isValid reports whether the URL
 * contains such a pair to rewrite.
 */
package com.elrilin.vgcollectiontracker.library.api.psdle;

import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PSStoreImage {

    String url;

    static final BoxArtSize IMAGE_SIZE = new BoxArtSize(233, 233);
    private static final String REGEX = "w=[0-9]+&h=[0-9]+";

    public PSStoreImage(String imageUrl) {
        this.url = imageUrl;
    }

    @Override
    public String toString() {
        return toString(IMAGE_SIZE);
    }

    public String toString(BoxArtSize boxArtSize) {
        return toString(boxArtSize.getWidth(), boxArtSize.getHeight());
    }

    /**
     * A null url makes matcher throw, whereas toString returns null for it.
     */
    public boolean isValid() {
        Pattern p = Pattern.compile(REGEX);
        Matcher m = p.matcher(url);
        return m.find();
    }

    public String toString(int width, int height) {
        if (url == null) {
            return null;
        }
        // Only the first match is replaced. For example, "...?w=720&h=720" with 233 and 233
        // becomes "...?w=233&h=233". A URL without the pair is returned unchanged.
        String imageUrl = url.replaceFirst(REGEX,
                StringUtils.format("w=%d&h=%d", width, height));
        return imageUrl;
    }

}
