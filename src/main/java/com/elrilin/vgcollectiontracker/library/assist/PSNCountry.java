/*
 * Builds a store search link template for each region: toString fills the region's locale into URL
 * and leaves the literal %query% where the search text goes.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import com.elrilin.vgcollectiontracker.library.utils.StringUtils;

public enum PSNCountry {
	US,UK;
	
	final static String URL = "https://store.playstation.com/#!/%s/search/q=%s";
	
	final static String buildUrl(String local, String query){
		return StringUtils.format(URL, local, query);
	}
	
	String getLocal(){
		switch (this) {
		case US:
			return "en-us";
			
		case UK:
			return "en-gb";

		}
		return null;
	}
	
	@Override
	public String toString() {
		return buildUrl(getLocal(), "%query%");
	}
}
