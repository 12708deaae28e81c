/*
 * Holds text in the inherited tag field and renders it through SimpleHtmlEscaper.escape instead of
 * as an element.
 */
package j2html.tags;

import j2html.utils.SimpleHtmlEscaper;

/**
 * Represents raw text markup.
 * 
 */
public class Text extends Tag {

	public Text(String data) {
		super(data);
	}

	@Override
	public String render() {
		// Overrides Tag.render, so no opening or closing tag brackets surround the text.
		return SimpleHtmlEscaper.escape(tag);
	}

	@Override
	public String toString() {
		return render();
	}
}
