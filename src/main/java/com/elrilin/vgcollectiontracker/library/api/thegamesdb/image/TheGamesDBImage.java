/*
 * Parses a TheGamesDB image URL into a kind (box art, screenshot or fan art) and the path after
 * that kind's folder. It then rebuilds full or thumbnail URLs from those two fields on top of
 * TheGamesDBParser.getBaseImgUrl(). The URL constructor tries the three patterns in turn and stops
 * at the first hit, and fromUrl wraps it, returning null when nothing matched. Both fields go into
 * and come out of a Parcel in the same order.
 */
package com.elrilin.vgcollectiontracker.library.api.thegamesdb.image;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;

import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBParser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TheGamesDBImage implements Parcelable {
  /**
   * Thumb and original URLs give the same id: ".../boxart/thumb/original/front/12-1.jpg" yields
   * "front/12-1.jpg". The front/back folder stays in the id so isFront and isBack can test its
   * start.
   */
  private static final String REGEX_BOXART = ".*?boxart/(?:thumb/)?original/((?:front|back)/.*$)";
  private static final String REGEX_SCREENSHOTS = ".*?screenshots/(?:thumb/)?(.*$)";
  private static final String REGEX_FANART = ".*?fanart/(?:original|thumb)/(.*$)";
  private int type;
  private String imageId;

  public TheGamesDBImage(String url) {
    // Null or empty input leaves type at UNKNOWN (0) and imageId null, so getImageURL later
    // returns null.
    if (url == null || url.length() == 0) {
      return;
    }

    Matcher matcherBoxart = getMatcher(REGEX_BOXART, url);
    if (matcherBoxart.find()) {
      type = Type.BOXART;
      imageId = matcherBoxart.group(1);
      return;
    }
    Matcher matcherScreenshots = getMatcher(REGEX_SCREENSHOTS, url);
    if (matcherScreenshots.find()) {
      type = Type.SCREEN;
      imageId = matcherScreenshots.group(1);
      return;
    }
    Matcher matcherFanart = getMatcher(REGEX_FANART, url);
    // Unlike the two find() calls above, matches() needs the whole URL to fit, which the leading
    // .*? and trailing .*$ allow.
    if (matcherFanart.matches()) {
      type = Type.FANART;
      imageId = matcherFanart.group(1);
    }
  }

  @Nullable
  public static TheGamesDBImage fromUrl(String url) {
    TheGamesDBImage image = new TheGamesDBImage(url);
    // A URL that fits no pattern keeps the default type 0, which is how a miss is detected here.
    return image.getType() != Type.UNKNOWN ? image : null;
  }

  /**
   * Reads the fields in the order writeToParcel writes them; changing one order without the other
   * mixes up the restored type and id.
   */
  protected TheGamesDBImage(Parcel in) {
    type = in.readInt();
    imageId = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(type);
    dest.writeString(imageId);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @IntDef({Type.UNKNOWN, Type.BOXART, Type.SCREEN, Type.FANART})
  @Retention(RetentionPolicy.SOURCE)
  public @interface Type {
    int UNKNOWN = 0;
    int BOXART = 1;
    int SCREEN = 2;
    int FANART = 3;
  }

  public static final Creator<TheGamesDBImage> CREATOR = new Creator<TheGamesDBImage>() {
    @Override
    public TheGamesDBImage createFromParcel(Parcel in) {
      return new TheGamesDBImage(in);
    }

    @Override
    public TheGamesDBImage[] newArray(int size) {
      return new TheGamesDBImage[size];
    }
  };

  public int getType() {
    return type;
  }
  private Matcher getMatcher(String regex, String text) {
    Pattern pattern = Pattern.compile(regex);
    return pattern.matcher(text);
  }

  public boolean isBack(){
    return type == Type.BOXART && imageId.startsWith("back");
  }

  public boolean isFront(){
    return type == Type.BOXART && imageId.startsWith("front");
  }

  public String getImageURL() {
    return getImageURL(false);
  }

  public String getImageURL(boolean isThumb) {
    if (imageId == null) {
      return null;
    }
    StringBuilder urlBuilder = new StringBuilder();
    urlBuilder.append(TheGamesDBParser.getBaseImgUrl());
    // Rebuilds the source layout from type and id: for a screenshot id "5-1.jpg", isThumb true
    // gives base + "screenshots/thumb/5-1.jpg". Any other type appends nothing after the base.
    if (type == Type.BOXART) {
      urlBuilder.append("boxart/");
      if (isThumb) {
        urlBuilder.append("thumb/");
      }
      urlBuilder.append("original/");
      urlBuilder.append(imageId);
    } else if (type == Type.SCREEN) {
      urlBuilder.append("screenshots/");
      if (isThumb) {
        urlBuilder.append("thumb/");
      }
      urlBuilder.append(imageId);
    } else if (type == Type.FANART) {
      urlBuilder.append("fanart/");
      urlBuilder.append(isThumb ? "thumb" : "original");
      urlBuilder.append('/');
      urlBuilder.append(imageId);
    }
    return urlBuilder.toString();
  }

  @Override
  public String toString() {
    return getImageURL();
  }
}
