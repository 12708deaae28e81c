/*
 * Regions of a price-search site, each with a two-letter subdomain prefix. fromYoopsieCountry maps
 * lookup-service countries onto them, and getCamelCamelCamelSearchPage builds a search template
 * whose %query% placeholder the caller must fill.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import com.elrilin.vgcollectiontracker.library.api.yoopsie.YoopsieCountry;

public enum CamelCamelCamelCountry {
	CANADA, 
	CHINA, 
	FRANCE, 
	GERMANY, 
	ITALY, 
	JAPAN, 
	SPAIN, 
	UK, 
	USA;
	
	private String getPrefix() {
		switch (this) {
		case CANADA: return "ca";
		case CHINA: return "cn";
		case FRANCE: return "fr";
		case GERMANY: return "de";
		case ITALY: return "it";
		case JAPAN: return "jp";
		case SPAIN: return "es";
		case UK: return "uk";
		case USA: return "us";
		}
		// Only reached if a constant is added without a prefix case.
		throw new UnsupportedOperationException();
	}
	
	/**
	 * AU shares UK's region, and no input maps to CHINA; any other value throws
	 * UnsupportedOperationException, and a null country throws NullPointerException from the
	 * switch.
	 */
	public static CamelCamelCamelCountry fromYoopsieCountry(YoopsieCountry country) {
		switch (country) {
		case AU:
		case UK:
			return UK;
		case CA:
			return CANADA;
		case DE:
			return GERMANY;
		case ES:
			return SPAIN;
		case FR:
			return FRANCE;
		case IT:
			return ITALY;
		case JP:
			return JAPAN;
		case US:
			return USA;		
		}
		throw new UnsupportedOperationException();
	}
	
	/**
	 * GERMANY, for example, yields the "de" subdomain; %query% is left unencoded for the caller to
	 * replace.
	 */
	public String getCamelCamelCamelSearchPage() {
		return new StringBuilder("http://").append(getPrefix()).append(".camelcamelcamel.com/search?sq=%query%").toString();
	}
	
}
