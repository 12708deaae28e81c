/*
 * Stores a product found by lookup, derives the game title and platform from its full title, and
 * gives a size-adjusted variant of its image URL. setFullTitle does the split: it strips edition
 * and media words, then tries the title patterns in order.
 */
package com.elrilin.vgcollectiontracker.library.api.yoopsie;

import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds a looked-up product and splits its full title
 * into game title and platform.
 */
public class YoopsieObject {
  
    /**
     * Tried in order, and the first match wins, with group 1 as the title and group 2 as the
     * platform. 'Moon Garden (PC)' matches the first, and 'Moon Garden - PC - Boxed' matches the
     * second, giving 'Moon Garden' and 'PC'. 'Moon Garden - PC' matches the third.
     */
    private static final String patterns[] = new String[] {
        "(.*?) [\\[(](.*?)[\\])]\\Z", 
        "(.*?) - (.*?) - .*?\\Z",
        "(.*?) - (.*?)\\Z"
        };
    private String fullTitle;
    private String gameTitle;
    private String platform;
    private String imageURL;
    private String barcode;
    private YoopsieSearchQuery yoopsieSearchQuery;
    
    public String getImageURL() {
      return imageURL;
    }
    
    /**
     * @return the image url for the specified size. <code>null</code> if imageUrl was not initialized beforehand.
     */
    public String getImageURL(final BoxArtSize size) {
      String url = imageURL;
      if(url != null) {
        if(size != null && size.max() > 0) {
          url = url.replaceFirst("_SL[0-9]+_", Utils.formatString("_SL%d_", size.max()));
        } else {//original
          url = url.replaceFirst("\\._SL[0-9]+_", "");
        }
      }
      return url;
    }
    
    public void setImageURL(final String imageURL) {
      this.imageURL = imageURL;
    }

    public String getBarcode() {
      return barcode;
    }

    public void setBarcode(String barcode) {
      this.barcode = barcode;
    }

    public String getFullTitle() {
      return fullTitle;
    }

    public void setFullTitle(String fullTitle) {
        // Edition and media words are removed case-insensitively, but only from the copy used for
        // matching. fullTitle keeps the raw text, and gameTitle stays equal to it when no pattern
        // matches. A null title leaves every field untouched.
        final String cleanRegex = "(?i)[\\[(]*Standard( Edition)*[\\])]*|(cd(-rom)*|dvd)";

      if(fullTitle == null) return;
        this.fullTitle = fullTitle;
        this.gameTitle = fullTitle;
        String partialTitle = fullTitle.replaceAll(cleanRegex, "");
        if (partialTitle == null) return;
      for (final String pattern : patterns) {
        final Pattern compiledPattern = Pattern.compile(pattern);
          Matcher m = compiledPattern.matcher(partialTitle);
          if (m.find()) {
          this.gameTitle = clean(m.group(1));
          this.platform = clean(m.group(2));
            break;
        }
      }
    }
    
    /**
     * Trims spaces, tabs and hyphens from both ends, so ' - Moon Garden -' becomes 'Moon Garden'.
     */
    private static String clean(final String string) {
      return string.replaceAll("^[ \t-]+|[ \t-]+$", "");
    }
    
    public String getGameTitle() {
      return gameTitle;
    }

    public void setGameTitle(String gameTitle) {
      this.gameTitle = gameTitle;
    }

    public String getPlatform() {
      return platform;
    }

    public void setPlatform(String platform) {
      this.platform = platform;
    }

  public YoopsieSearchQuery getYoopsieSearchQuery() {
    return yoopsieSearchQuery;
  }

  public void setYoopsieSearchQuery(YoopsieSearchQuery yoopsieSearchQuery) {
    this.yoopsieSearchQuery = yoopsieSearchQuery;
  }

  @Override
  public String toString() {
    return "YoopsieObject [fullTitle=" + fullTitle + ", gameTitle=" + gameTitle + ", platform=" + platform
        + ", imageURL=" + imageURL + ", barcode=" + barcode + ", yoopsieSearchQuery=" + yoopsieSearchQuery + "]";
  }

}
