/*
 * Lists the supported storefront countries, each tied to a domain suffix. A homepage label such as
 * "Amazon.co.uk" and a search URL are built from that suffix. getYoopsieCountry turns such a label
 * back into a constant, and getRegionCode maps each country onto a region code.
 */
package com.elrilin.vgcollectiontracker.library.api.yoopsie;

import com.elrilin.vgcollectiontracker.library.assist.model.RegionCode;
import com.elrilin.vgcollectiontracker.library.utils.LocaleUtils;

public enum YoopsieCountry {
  US("com"),
  UK("co.uk"),
  CA("ca"),
  DE("de"),
  FR("fr"),
  ES("es"),
  IT("it"),
  JP("co.jp"),
  AU("com.au");

  private String amazonDomainSuffix;

  @Override
  public String toString() {
    return name().toString();
  }

  YoopsieCountry(String amazonDomainSuffix) {
    this.amazonDomainSuffix = amazonDomainSuffix;
  }


  public static YoopsieCountry getPrefYoopsieCountry() {
    return LocaleUtils.getDefaultLocalYoopsie();
  }


  public RegionCode getRegionCode() {
    // Only UK, US, CA, JP and AU have their own case; DE, FR, ES and IT fall to the default and
    // get RegionCode.UK.
    switch (this) {
      case UK:
        return RegionCode.UK;
      case US:
      case CA:
        return RegionCode.US;
      case JP:
        return RegionCode.JP;
      case AU:
        return RegionCode.AU;
      default:
        return RegionCode.UK;
    }
  }

  public static String[] toAmazonArray() {
    String[] array = new String[YoopsieCountry.values().length];
    int i = 0;
    for (YoopsieCountry country : values()) {
      array[i++] = country.getAmazonHomepageURL();
    }
    return array;
  }

  public static YoopsieCountry getYoopsieCountry(String amazonURL) {
    for (YoopsieCountry yoopsieCountry : values()) {
      // Case-insensitive, so "amazon.com.au" finds AU; a label that matches no constant gives
      // null.
      if (yoopsieCountry.getAmazonHomepageURL().equalsIgnoreCase(amazonURL)) {
        return yoopsieCountry;
      }
    }
    return null;

  }

  public String getAmazonHomepageURL() {
    return "Amazon." + amazonDomainSuffix;
  }

  public String getDomainSuffix() {
    return amazonDomainSuffix;
  }

  public String getAmazonSearchPage() {
    // The %query% token stays literal in the field-keywords parameter.
    return "http://www.amazon." + amazonDomainSuffix + "/s/ref=nb_sb_noss_1?url=search-alias%3Daps&field-keywords=%query%";
  }
}
