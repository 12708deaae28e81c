/*
 * Replaces each of the five characters with markup meaning by its entity and copies every other
 * character unchanged; a null input returns null instead of throwing.
 */
package j2html.utils;

/**
 * Escapes the characters that have a meaning in HTML markup.
 */
public class SimpleHtmlEscaper {

	public static String escape(String s) {
		if (s == null) {
			return null;
		}
		// Sized to the input, since escaping can only make the text longer.
		StringBuilder escaped = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '&': escaped.append("&amp;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#x27;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
