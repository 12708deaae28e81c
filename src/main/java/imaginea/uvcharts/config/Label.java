/*
 * Label styling on top of the font settings, with stroke colour, a visibility flag, precision,
 * prefix and suffix. When no font size is set it reads as 11. Unlike Axis and Bar, this default is
 * returned without calling setFontsize, so the inherited value stays unset.
 */
package imaginea.uvcharts.config;

import imaginea.uvcharts.config.util.Font;

public class Label extends Font {
	String strokecolor;
	Boolean showlabel;
	Integer precision;
	String prefix;
	String suffix;
	String formatter;

	@Override
	public Integer getFontsize() {
		final Integer size = super.getFontsize();
		// Example: with nothing set this yields 11 on every call; after setFontsize(9) it yields
		// 9.
		return size == null ? Integer.valueOf(11) : size;
	}
	
	public String getStrokecolor() {
		return strokecolor;
	}

	public Label setStrokecolor(String strokecolor) {
		this.strokecolor = strokecolor;
		return this;
	}

	public Boolean getShowlabel() {
		return showlabel;
	}

	public Label setShowlabel(Boolean showlabel) {
		this.showlabel = showlabel;
		return this;
	}

	public Integer getPrecision() {
		return precision;
	}

	public Label setPrecision(Integer precision) {
		this.precision = precision;
		return this;
	}

	public String getPrefix() {
		return prefix;
	}

	public Label setPrefix(String prefix) {
		this.prefix = prefix;
		return this;
	}

	public String getSuffix() {
		return suffix;
	}

	public Label setSuffix(String suffix) {
		this.suffix = suffix;
		return this;
	}

}
