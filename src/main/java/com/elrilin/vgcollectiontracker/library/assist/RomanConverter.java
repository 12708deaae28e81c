/*
 * Turns upper-case Roman numerals into integers and swaps a Roman numeral word in text for its
 * Arabic value, finding candidates with a regex and scoring letters through getInt.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RomanConverter {
	public static int convertRomToInt(String roman) {
		int value = 0;
		int before = 0;

		for (int i = 0, end = roman.length() - 1; i < end; i++) {
			if (getInt(roman.charAt(i)) > getInt(roman.charAt(i + 1))) {
				value += getInt(roman.charAt(i)) + before;
				before = 0;
			} else if (getInt(roman.charAt(i)) == getInt(roman.charAt(i + 1))) {
				before += getInt(roman.charAt(i));
			} else if (getInt(roman.charAt(i)) < getInt(roman.charAt(i + 1))) {
				before = -before - getInt(roman.charAt(i));
			}
		}

		return value + before + getInt(roman.charAt(roman.length() - 1));
	}

	/**
	 * replace a roman number to int
	 * @param str
	 * @return str new string
	 */
	public static String replaceRomanNumberWithArabic(String str) {
		final String REGEX_PATTERN = "\\b(M{0,4}(CM|CD|D?C{0,3})(XC|XL|L?X{0,3})(IX|IV|V?I{0,3}))\\b";
		Pattern pattern = Pattern.compile(REGEX_PATTERN);
		Matcher matcher = pattern.matcher(str);
		// The pattern also matches empty text at word boundaries, which the length check skips;
		// the first real numeral replaces every occurrence of its text and ends the method, so
		// "Final Fantasy VII" becomes "Final Fantasy 7".
		while (matcher.find()) {
			String text = matcher.group(0);
			//trim the result else, it will not actually be replaced
			text = text.trim();
			if (text.length() > 0){
				int val = convertRomToInt(text);
				if (val > 0)
					return str.replace(text, String.valueOf(val));
				else{
					matcher.replaceFirst(String.valueOf(val));
				}
			}
		}
		return str;
	}

	public static int getInt(char digit) {
		if (digit == 'I') {
			return 1;
		} else if (digit == 'V') {
			return 5;
		} else if (digit == 'X') {
			return 10;
		} else if (digit == 'L') {
			return 50;
		} else if (digit == 'C') {
			return 100;
		} else if (digit == 'D') {
			return 500;
		} else if (digit == 'M') {
			return 1000;
		} else {
			return 0;
		}
	}
}
