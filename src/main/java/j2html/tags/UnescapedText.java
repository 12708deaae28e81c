package j2html.tags;

/**
 * Represents raw text markup that will be rendered as is without
 * any escaping. Use this very carefully, especially with user-submitted
 * content that might contain html/js such as xss stylesheets and the like.
 * 
 */
public class UnescapedText extends Tag {

	public UnescapedText(String data) {
		super(data);
	}

	@Override
	public String render() {
		// The stored text is returned exactly as given, with no escaping and no surrounding tags,
		// so it must already be valid markup.
		return tag;
	}

	@Override
	public String toString() {
		return render();
	}

}
