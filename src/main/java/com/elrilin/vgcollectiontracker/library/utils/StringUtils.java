package com.elrilin.vgcollectiontracker.library.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Application specific string utility functions
 */
public class StringUtils {

	/**
	 * Characters counted as half width by textWidth: i, I, l, 1, period, comma and apostrophe.
	 */
	private static final String NON_THIN = "[^iIl1\\.,']";
	public static final Charset UTF_8 = Charset.forName("UTF-8");
	public static final String NULL = "null";

	private StringUtils() {
	    // intended for static use only
	}

	public static String toString(Object obj) {
		return obj == null ? null : obj.toString();
	}

	/**
	 * Estimated width: the length minus half the number of thin characters, using integer
	 * division. For "Ill a" there are 3 thin characters, so the width is 5 - 1 = 4.
	 */
	private static int textWidth(String str) {
		return (str.length() - str.replaceAll(NON_THIN, "").length() / 2);
	}

	public static String quote(String value) {
		return "'" + value + "'";
	}

	/**
	 * Returns the longest common suffix, for example "abcde" and "xde" give "de". Returns "" when
	 * the last characters differ, and null when either argument is null.
	 */
	public static String getMatchingEnd(String arg0, String arg1) {
		if (arg0 != null && arg1 != null) {
			StringBuilder builder = new StringBuilder();
			for (int i0 = arg0.length() - 1, i1 = arg1.length() - 1; i0 >= 0
					&& i1 >= 0; i0--, i1--) {
				char ch = arg0.charAt(i0);
				if (ch != arg1.charAt(i1)) break;
				builder.insert(0, ch);
			}
			return builder.toString();
		}
		return null;
	}

	/**
	 * The text is returned unchanged when either its length or its estimated width fits in
	 * maxWidth.
	 */
	public static String ellipsize(String arrayExpression, int maxWidth) {
		if (arrayExpression == null) return null;
		if (arrayExpression.length() <= maxWidth) return arrayExpression;

		if (textWidth(arrayExpression) <= maxWidth)
			return arrayExpression;

		// Searches at or before maxWidth - 3 to leave room for "...". A maxWidth below 3 makes the
		// substring below throw.
		int pos = arrayExpression.lastIndexOf(' ', maxWidth - 3);
		if (pos == -1) return arrayExpression.substring(0, maxWidth - 3) + "...";
		int newpos = 0;
		// Grows the cut word by word while the prefix plus "..." is estimated narrower than
		// maxWidth. The loop ends because the whole text is already known not to fit.
		while (true) {
			newpos = arrayExpression.indexOf(' ', pos + 1);
			if (newpos == -1) newpos = arrayExpression.length();
			if (textWidth(arrayExpression.substring(0, newpos) + "...") < maxWidth) {
				pos = newpos;
				continue;
			}
			return arrayExpression.substring(0, pos) + "...";
		}
	}

	/**
	 * A single non-overlapping pass, so a run of three spaces becomes two, not one.
	 */
	public static String removeDoubleSpaces(String arrayExpression) {
		if (arrayExpression == null) return arrayExpression;
		return arrayExpression.replace("  ", " ");
	}

	/**
	 * <p>
	 * Encodes the specified <code>String</code> into a sequence of bytes using
	 * the UTF-8 charset, storing the result into a new byte array.
	 * 
	 * @param string
	 *            the String to encode, may be <code>null</code>
	 * @return encoded bytes, or <code>null</code> if the input string was
	 *         <code>null</code>
	 */
	public static byte[] getBytesUtf8(final String string) {
		return getBytes(string, UTF_8);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private static byte[] getBytes(final String string, final Charset charset) {
		if (string == null) {
			return null;
		}
		return string.getBytes(charset);
	}

	/**
	 * Strips every leading repetition of the token sequence, then every trailing one, ignoring
	 * case. For example trim("ababxab", "ab") gives "x".
	 */
	public static String trim(final String string, String tokens) {
		if (string == null) return null;
		return rtrim(ltrim(string, tokens, Integer.MAX_VALUE, false), tokens,
			Integer.MAX_VALUE, false);
	}

	/**
	 * Trims the lead specified tokens with the given options.
	 * 
	 * @param string
	 *            the {@link String} to trim
	 * @param caseSensitive
	 *            specifies, whether the tokens must match with the same case.
	 * @param amount
	 *            the amount of tokens to trim.
	 * @param tokens
	 *            the single tokens to trim, what ever follows it removes.
	 * @return The left trimed {@link String} or <code>null</code>.
	 */
	public static String ltrim(final String string, final String tokens,
		final int amount, final boolean caseSensitive) {
		// tokens is matched as one ordered sequence, not as a set of characters. A trailing
		// partial match is kept, so "abac" with "ab" gives "ac".
		if (tokens == null || tokens.length() == 0) return string;
		if (string == null || string.length() == 0) return string;
		boolean keepGoing = true;
		boolean skip = false;
		int tokensIndex = 0;
		int amountIndex = 0;
		int stringIndex = 0;
		// index right after the last completely matched token
		int trimIndex = 0;
		char stringCursor;
		char tokenCursor;
		while (keepGoing && stringIndex < string.length()) {
			tokenCursor = tokens.charAt(tokensIndex);
			stringCursor = string.charAt(stringIndex);
			if (caseSensitive) {
				skip = tokenCursor == stringCursor;
			}
			else {
				skip = Character.toLowerCase(tokenCursor) == Character
					.toLowerCase(stringCursor);
			}
			if (skip) {
				tokensIndex++;
				if (tokensIndex == tokens.length()) {
					tokensIndex = 0;
					amountIndex++;
					trimIndex = stringIndex + 1;
				}
			}
			else {
				keepGoing = false;
			}
			// amount caps the number of whole repetitions removed. trim passes Integer.MAX_VALUE
			// for no practical limit.
			if (amountIndex == amount) keepGoing = false;
			stringIndex++;
		}
		if (amountIndex > 0) {
			return string.substring(trimIndex);
		}
		return string;
	}

	/**
	 * Trims the ending specified tokens with the given options.
	 * 
	 * @param string
	 *            the {@link String} to trim
	 * @param caseSensitive
	 *            specifies, whether the tokens must match with the same case.
	 * @param amount
	 *            the amount of tokens to trim.
	 * @param tokens
	 *            the single tokens to trim, what ever follows it removes.
	 * @return The right trimed {@link String} or <code>null</code>.
	 */
	public static String rtrim(final String string, final String tokens,
		final int amount, final boolean caseSensitive) {
		// Mirror of ltrim: the sequence is matched from its last character backwards from the end
		// of the string.
		if (tokens == null || tokens.length() == 0) return string;
		if (string == null || string.length() == 0) return string;
		boolean keepGoing = true;
		boolean skip = false;
		int tokensIndex = tokens.length() - 1;
		int amountIndex = 0;
		int stringIndex = string.length() - 1;
		// start index of the last completely matched token
		int trimIndex = string.length();
		char stringCursor;
		char tokenCursor;
		while (keepGoing && stringIndex >= 0) {
			tokenCursor = tokens.charAt(tokensIndex);
			stringCursor = string.charAt(stringIndex);
			if (caseSensitive) {
				skip = tokenCursor == stringCursor;
			}
			else {
				skip = Character.toLowerCase(tokenCursor) == Character
					.toLowerCase(stringCursor);
			}
			if (skip) {
				tokensIndex--;
				if (tokensIndex == -1) {
					tokensIndex = tokens.length() - 1;
					amountIndex++;
					trimIndex = stringIndex;
				}
			}
			else {
				keepGoing = false;
			}
			if (amountIndex == amount) keepGoing = false;
			stringIndex--;
		}
		if (amountIndex > 0) {
			return string.substring(0, trimIndex);
		}
		return string;
	}

	/**
	 * Trims one leading occurrence of the given tokens, ignoring case.
	 * 
	 * @param string
	 *            the {@link String} to trim
	 * @param tokens
	 *            the single tokens to trim, what ever follows it removes.
	 * @return The left trimed {@link String} or <code>null</code>.
	 */
	public static String ltrim(final String string, final String tokens) {
		return ltrim(string, tokens, 1, false);
	}

	public static String rtrim(final String string, final String tokens) {
		return rtrim(string, tokens, 1, false);
	}

	/**
	 * Returns the part of the string before the first occurrence of
	 * splitWord, or the whole string if splitWord does not occur in it.
	 * 
	 */
	public static String getFirstPart(String sOld, String splitWord) {

		if (sOld == null || splitWord == null) {
			return sOld;
		}
		int index = sOld.indexOf(splitWord);
		if (index >= 0) {
			return sOld.substring(0, index);
		}
		return sOld;
	}

	/**
	 * Splits the string on the given characters and returns the word at
	 * position counter, or the whole string if there is no such word.
	 * 
	 */
	public static String getWord(int counter, String sOld, String regEx) {
		// regEx is placed inside a character class, so it must be class content such as "\\s". A
		// leading separator yields an empty word 0.
		if (sOld == null || sOld.length() <= 0 || counter < 0)
			return sOld;
		String[] myWords = sOld.split("[" + regEx + "]+");
		if (myWords != null && myWords.length > counter)
			return myWords[counter];
		return sOld;
	}

	public static String getWord(int counter, String sOld) {
		// Word 0 is everything before the first single space, so it is "" for " a b" and the whole
		// string when there is no space.
		if (counter <= 0)
			return getFirstPart(sOld, " ");
		return getWord(counter, sOld, "\\s");
	}

	public static boolean contains(String sOld, String sPart) {
		// A null sOld gives false. A null sPart makes String.contains throw a
		// NullPointerException.
		return !(sOld == null) && sOld.contains(sPart);
	}

    public static String join(CharSequence separator, Object... objects) {
        return TextUtils.join(separator, objects);
    }

    public static String format(String fmt, Object... args) {
        // Locale.US keeps number formatting, such as the decimal point, independent of the device
        // locale.
        return String.format(Locale.US, fmt, args);
    }

    public static String format(int fmtId, Object... args) {
        return format(Utils.getString(fmtId), args);
    }

    /**
	 * Removes all characters outside the printable ASCII range.
	 */
    public static String asciiOnly(String str) {
        // Keeps 0x20 to 0x7E only, so tabs and newlines are removed too. A null str throws.
        return str.replaceAll("[^\\x20-\\x7E]", "");
    }

    public static String removeCopyright(String str) {
        // Drops every non-ASCII character, © included. Empty input yields null, not "".
        return ((str != null && str.length() != 0) ? asciiOnly(str) : null);
    }
}
