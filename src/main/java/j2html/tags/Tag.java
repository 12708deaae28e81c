package j2html.tags;

import j2html.attributes.Attribute;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class Tag {

	protected Tag parent;
	protected String tag;
	protected ArrayList<Attribute> attributes;

	protected Tag(String tag) {
		this.tag = tag;
		this.attributes = new ArrayList<Attribute>();
	}

	public void setParent(Tag parent) {
		this.parent = parent;
	}

	/**
	 * Sets an html attribute on the tag.
	 * 
	 * @param name
	 *            The name of the attribute
	 * @param value
	 *            The value for the attribute
	 */
	public boolean setAttribute(String name, String value) {
		// A null value adds a value-less attribute each time, without checking for an existing one
		// of the same name.
		if (value == null) {
			return attributes.add(new Attribute(name));
		} else {

			// A non-null value replaces the value of the first attribute with the same name
			// instead of adding a duplicate.
			for (Attribute a : attributes) { // update if exists already
				if (a.getName().equals(name)) {
					a.setValue(value);
					return true;
				}
			}

			// was not existing, create and add it
			return attributes.add(new Attribute(name, value));
		}
	}

	public String render() {
		return renderOpenTag() + renderCloseTag();
	}

	@Override
	public String toString() {
		return render();
	}

	public String renderOpenTag() {
		String html = "";
		for (Attribute attribute : attributes) {
			html += attribute.render();
		}

		// Attribute output is placed directly after the tag name, so each rendered attribute has
		// to supply its own leading space.
		return "<" + tag + html + ">";
	}

	public String renderCloseTag() {
		return "</" + tag + ">";
	}
}
