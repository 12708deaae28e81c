package imaginea.uvcharts;

import java.util.Locale;

public class UvUtils {

	/**
	 * Matches any character that is not thin; removing the matches leaves only the thin
	 * characters.
	 */
	private static final String NON_THIN = "[^iIl1\\.,']";

	private UvUtils() {
	}

	/**
	 * Throws on an empty or null string. Only the first character is uppercased; the rest is
	 * lowercased using US rules.
	 */
	public static String toTitleCase(String aStr) {
		Character aChar = aStr.charAt(0);
		aChar = Character.toUpperCase(aChar);
		aStr = (aChar) + aStr.toLowerCase(Locale.US).substring(1, aStr.length());
		return aStr;
	}

	private static int textWidth(String str) {
		// Due to precedence, only the thin count is halved. Example: "Hill" has 4 chars and 3
		// thin, so width is 4 - 1 = 3.
		return str.length() - str.replaceAll(NON_THIN, "").length() / 2;
	}

	/**
	 * The result, including "...", stays within max by the textWidth estimate. When no space is
	 * found, max must be at least 3.
	 */
	public static String ellipsize(String text, int max) {

		if (textWidth(text) <= max)
			return text;

		// Start by chopping off at the word before max
		// This is an over-approximation due to thin-characters...
		int end = text.lastIndexOf(' ', max - 3);

		// Just one long word. Chop it off.
		if (end == -1)
			return text.substring(0, max - 3) + "...";

		// Step forward as long as textWidth allows.
		int newEnd = end;
		// Extends the cut one word at a time while the next word plus "..." still fits under max.
		do {
			end = newEnd;
			newEnd = text.indexOf(' ', end + 1);

			// No more spaces.
			if (newEnd == -1)
				newEnd = text.length();

		} while (textWidth(text.substring(0, newEnd) + "...") < max);

		return text.substring(0, end) + "...";
	}
}
