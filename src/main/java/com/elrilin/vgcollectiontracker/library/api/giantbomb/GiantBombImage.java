/*
 * Reduces an image URL to an identifier and rebuilds URLs from it for any requested size. The
 * constructor tries the api/image pattern first, then the older uploads pattern, and getImageURL
 * picks a base from the shape of the identifier. Equality, hashing and parceling all use the
 * identifier alone.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GiantBombImage implements Parcelable{

    private static final String BASE_URL_V1 = "https://static.giantbomb.com/uploads";
    @SuppressLint("unused")
    public static final String BASE_URL_V2 = "https://static.giantbomb.com/api/image";
    private static final String BASE_URL_V3 = "https://www.giantbomb.com/api/image";
    private static final String BASE_URL = BASE_URL_V3;
    private static final String GB_LOGO = "2853576-gblogo.png";
    /**
     * Group 1 is the size segment and group 2 is the rest, so a path ending in
     * api/image/scale_small/12-box.jpg yields 12-box.jpg.
     */
    static final String REGEX = ".*?api/image/(.*?)/(.*)";
    /**
     * Old uploads paths keep their folder levels in group 2: uploads/scale_small/0/12/34-box.jpg
     * yields 0/12/34-box.jpg.
     */
    static final String REGEX_OLD = ".*?uploads/(.*?)/(.*)";

    private final String imageId;

    public enum Size {
        SQUARE_AVATAR,
        SCALE_MEDIUM,
        SCREEN_MEDIUM,
        SCREEN_KUBRICK,
        SCALE_SMALL,
        SCALE_LARGE,
        SCALE_AVATAR,
        SQUARE_MINI,
        ORIGINAL;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }

        public static Size thumbSize() {
            return SCALE_SMALL;
        }
    }

    public GiantBombImage(String imageURL) {
        // Null input or a URL ending in the logo file name leaves imageId null, so getImageURL
        // returns null for it.
        if (imageURL == null || imageURL.endsWith(GB_LOGO)) {
            imageId = null;
        } else {
            Matcher m = Pattern.compile(REGEX).matcher(imageURL);
            if (m.find()) {
                imageId = m.group(2);
            } else {
                m = Pattern.compile(REGEX_OLD).matcher(imageURL);
                if (m.find()) {
                    imageId = m.group(2);
                } else {
                    imageId = null;
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GiantBombImage that = (GiantBombImage) o;

        return imageId != null? imageId.equals(that.imageId): that.imageId == null;

    }

    @Override
    public int hashCode() {
        return imageId != null ? imageId.hashCode() : 0;
    }

    public String getImageURL() {
        return getImageURL(Size.SCALE_LARGE);
    }

    public String getImageURL(Size size) {
        if (imageId == null) {
            return null;
        } else {
            // Only old-style ids contain a slash, so a slash selects the uploads base. Other ids
            // use the vgct.giantbomb.image.url system property when it is set, and the V3 base
            // otherwise. For example, 0/12/34-box.jpg at SCALE_LARGE becomes the uploads base
            // followed by /scale_large/0/12/34-box.jpg.
            boolean isV1 = imageId.contains("/");
            String baseUrl = isV1? BASE_URL_V1: System.getProperty("vgct.giantbomb.image.url", BASE_URL_V3);
            return String.format(Locale.US, "%s/%s/%s", baseUrl, size.toString(), imageId);
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageId);
    }

    public static final Creator<GiantBombImage> CREATOR = new Creator<GiantBombImage>() {
        @Override
        public GiantBombImage createFromParcel(Parcel in) {
            return new GiantBombImage(in);
        }

        @Override
        public GiantBombImage[] newArray(int size) {
            return new GiantBombImage[size];
        }
    };

    /**
     * Restores the id directly and skips URL parsing.
     */
    private GiantBombImage(Parcel in) {
        imageId = in.readString();
    }
}
