/*
 * Maps country codes to web domain suffixes in one static table, then uses that table to pick a
 * default regional store entry and to build a mobile eBay search URL for the device's default
 * locale. The table is filled once when the class loads, so every lookup sees it complete. A
 * sorted list of the currency codes found across the available locales is built on first request
 * and then cached.
 */
package com.elrilin.vgcollectiontracker.library.utils;

import com.elrilin.vgcollectiontracker.library.api.yoopsie.YoopsieCountry;

import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

public class LocaleUtils {

	/**
	 * Keyed by upper-case country code, with values such as "de" from add(Locale.GERMANY), "co.uk"
	 * or "com.au" from addCom("AU").
	 */
	private static final CountryCodeDomainSuffixMap COUNTRYCODE_DOMAIN_SUFFIX_MAP;
	/**
	 * Null until the first getCurrencyCodeArray call fills it.
	 */
	private static String[] CURRENCY_CODE_ARRAY;

	static {
		// Init the hash area for the country code to domain suffix
		COUNTRYCODE_DOMAIN_SUFFIX_MAP = new CountryCodeDomainSuffixMap();
		COUNTRYCODE_DOMAIN_SUFFIX_MAP.addCom("AU");
		COUNTRYCODE_DOMAIN_SUFFIX_MAP.add("ES");
		COUNTRYCODE_DOMAIN_SUFFIX_MAP.add("CH");
		COUNTRYCODE_DOMAIN_SUFFIX_MAP.add("PL");
		COUNTRYCODE_DOMAIN_SUFFIX_MAP.addCom("CN");
		COUNTRYCODE_DOMAIN_SUFFIX_MAP.addCom("SG");
		COUNTRYCODE_DOMAIN_SUFFIX_MAP.add("NL");
		COUNTRYCODE_DOMAIN_SUFFIX_MAP.add("PL");
		COUNTRYCODE_DOMAIN_SUFFIX_MAP.add("SG");
		COUNTRYCODE_DOMAIN_SUFFIX_MAP.add("VN");
		COUNTRYCODE_DOMAIN_SUFFIX_MAP.add("IE");
		COUNTRYCODE_DOMAIN_SUFFIX_MAP.addCom("MY");
		COUNTRYCODE_DOMAIN_SUFFIX_MAP.addCom("HK");

		COUNTRYCODE_DOMAIN_SUFFIX_MAP.add(Locale.CANADA);
		COUNTRYCODE_DOMAIN_SUFFIX_MAP.add(Locale.GERMANY);
		COUNTRYCODE_DOMAIN_SUFFIX_MAP.add(Locale.UK.getCountry(), "co.uk");
		COUNTRYCODE_DOMAIN_SUFFIX_MAP.add(Locale.US.getCountry(), "com");

		COUNTRYCODE_DOMAIN_SUFFIX_MAP.add(Locale.JAPAN);
		COUNTRYCODE_DOMAIN_SUFFIX_MAP.add(Locale.FRANCE);
		COUNTRYCODE_DOMAIN_SUFFIX_MAP.add(Locale.ITALY);
	}

	private LocaleUtils() {}

	private static void initCurrencyCodeArray() {
		// A set collapses currencies shared by many locales, so EUR appears once.
		HashSet<String> a = new HashSet<String>();
		for (Locale loc : Locale.getAvailableLocales()) {
			try {
				// A locale without a country, or whose territory has no currency, makes
				// getInstance throw or return null. The catch skips both cases.
				String c = Currency.getInstance(loc).getCurrencyCode();
				if (c != null) a.add(c);
			} catch (Exception e) {}
		}
		CURRENCY_CODE_ARRAY = a.toArray(new String[a.size()]);
		// Sorted alphabetically so callers get a stable order.
		Arrays.sort(CURRENCY_CODE_ARRAY);
	}

	public static String[] getCurrencyCodeArray() {
		if (CURRENCY_CODE_ARRAY == null)
			initCurrencyCodeArray();
		return CURRENCY_CODE_ARRAY;
	}

	public static YoopsieCountry getDefaultLocalYoopsie() {
		Locale locale = Locale.getDefault();
		if (locale != null) {
			YoopsieCountry[] yoopsies = YoopsieCountry.values();
			YoopsieCountry yoopsie = null;
			
			// Example: a default of de_DE looks up "DE", gets "de" and returns the first constant
			// whose suffix is "de".
			String domainSuffix = LocaleUtils.COUNTRYCODE_DOMAIN_SUFFIX_MAP.get(locale.getCountry());
			if (domainSuffix != null) {
				for (int i = 0; i < yoopsies.length; i++) {
					if (yoopsies[i].getDomainSuffix().equals(domainSuffix)) {
						yoopsie = yoopsies[i];
						break;
					}
				}
			}
			// A country absent from the table, or one with no matching constant, falls back to UK.
			// Only a null default locale yields US.
			if (yoopsie == null) {
				yoopsie = YoopsieCountry.UK;
			}
			return yoopsie;
		} else {
			return YoopsieCountry.US;
		}
	}


	/**
	 * A later add for an existing key replaces its suffix, so the last call for a country wins.
	 */
	public static final class CountryCodeDomainSuffixMap extends HashMap<String, String> {
		private static final long serialVersionUID = -5087607037101319912L;

		public String add(Locale l) {
			return add(l.getCountry());
		}

		public String add(String key, String domainSuffix) {
			return put(key, domainSuffix);
		}

		public String add(String key) {
			return add(key, key.toLowerCase(Locale.US));
		}

		public String addCom(String key) {
			return add(key, "com." + key.toLowerCase(Locale.US));
		}
	}
	
	public static final class EbayURLBuilder {
		
		// Based on the default locale's country
		private final static String DEFAULT_URL_START = "http://m.ebay.";
		private final static String DEFAULT_URL_END = "/sch/i.html?_from=R40&_trksid=p2050601.m570.l1313&_nkw=%query%&_sacat=0";
		public final static Locale BE_FR = new Locale("fr", "BE");
		public final static Locale BE_NL = new Locale("nl", "BE");
		
		private EbayURLBuilder() {}

		public static String buildDefault() {
			Locale locale = Locale.getDefault();
			String url = null;
			String domain = null;
			
			if (locale != null) {
				if (locale.equals(BE_FR) || locale.equals(BE_NL)) {
					// Belgium URLs start with country, then the lang eg "befr"
					url = Utils.formatString("http://m.%1$s%2$s.ebay.%1$s", locale.getCountry(), locale.getLanguage()).toLowerCase(Locale.US);
				} else {
					domain = COUNTRYCODE_DOMAIN_SUFFIX_MAP.get(locale.getCountry());
				}
			}
			
			if (url == null) {
				url = DEFAULT_URL_START + (domain != null? domain : COUNTRYCODE_DOMAIN_SUFFIX_MAP.get(Locale.US.getCountry()));
			}
			
			// The returned URL still holds the literal %query% token in place of the search terms.
			return url + DEFAULT_URL_END;
		}
	}
	
}
