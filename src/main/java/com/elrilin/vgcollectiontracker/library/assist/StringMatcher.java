package com.elrilin.vgcollectiontracker.library.assist;

/**
 * Simple character-by-character string matching without word breaks.
 */
public class StringMatcher {
	
	
	/**
	 * Skips text characters until the first query character matches, then
	 * requires the whole query to follow consecutively.
	 */
	public static boolean match(String text, String query) {
		// A query longer than the text can never match, and the check also keeps the loop from
		// reading past the text.
		if (text == null || query == null ||
				query.length() > text.length()) {
			return false;	
		}
		
		int queryIterator = 0;
		int textIterator = 0;
		
		// Assumes a non-empty query and text; an empty query reaches charAt(0) and throws.
		do {
			if (query.charAt(queryIterator) == text.charAt(textIterator)) {
				++queryIterator;
				++textIterator;
			} else {
				// a mismatch after a partial match ends the search
				if (queryIterator > 0) {
					return false;
				}
			
				++textIterator;
			}
		
		} while (textIterator < text.length() && queryIterator < query.length());
		
		// Text running out before the query finishes leaves queryIterator short, so the result is
		// false.
		return queryIterator == query.length() ? true : false;
	}
}
