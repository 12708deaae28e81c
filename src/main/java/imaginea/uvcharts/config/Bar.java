/*
 * Bar styling on top of the font settings, with nullable stroke and text colours. The font size
 * defaults to 10 and is stored on the first read; calculateMarginRight uses that value.
 */
package imaginea.uvcharts.config;

import imaginea.uvcharts.config.util.Font;

public class Bar extends Font {

	String strokecolor;
	String textcolor;

	@Override
	public Integer getFontsize() {
		if (super.getFontsize() == null) {
			this.setFontsize(10);
		}
		return super.getFontsize();
	}

	public String getStrokecolor() {
		return strokecolor;
	}

	public Bar setStrokecolor(String strokecolor) {
		this.strokecolor = strokecolor;
		return this;
	}

	public String getTextcolor() {
		return textcolor;
	}

	public Bar setTextcolor(String textcolor) {
		this.textcolor = textcolor;
		return this;
	}

}
