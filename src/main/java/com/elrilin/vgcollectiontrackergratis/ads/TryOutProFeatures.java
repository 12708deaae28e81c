/*
 * Four string keys naming features, which as interface fields are implicitly public, static and
 * final.
 */
package com.elrilin.vgcollectiontrackergratis.ads;

public interface TryOutProFeatures {
	
	String CUSTOM_BOXART = "custom_boxart";
	String CSV_IMPORT = "csv_import";
	String CSV_EXPORT = "csv_export";
	String HTML_EXPORT = "html_export";

}
