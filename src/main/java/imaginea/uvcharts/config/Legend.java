/*
 * Nullable legend layout and appearance values on top of the inherited font settings, each with a
 * getter and a setter that returns this. No getter here supplies a default, and the font size is
 * not overridden, so unset values read as null.
 */
package imaginea.uvcharts.config;

import imaginea.uvcharts.config.util.Font;
import imaginea.uvcharts.config.util.LegendType;
import imaginea.uvcharts.config.util.Position;

public class Legend extends Font {
	LegendType legendtype;
	Position position;
	Boolean showlegends;
	Integer textmargin;
	Integer symbolsize;
	String inactivecolor;
	Integer legendstart;

	public Position getPosition() {
		return position;
	}

	public Legend setPosition(Position position) {
		this.position = position;
		return this;
	}

	public Integer getTextmargin() {
		return textmargin;
	}

	/**
	 * No range check is made; any Integer, including null or a negative value, is stored as given.
	 */
	public Legend setTextmargin(Integer textmargin) {
		this.textmargin = textmargin;
		return this;
	}

	public Integer getSymbolsize() {
		return symbolsize;
	}

	public Legend setSymbolsize(Integer symbolsize) {
		this.symbolsize = symbolsize;
		return this;
	}

	public String getInactivecolor() {
		return inactivecolor;
	}

	public Legend setInactivecolor(String inactivecolor) {
		this.inactivecolor = inactivecolor;
		return this;
	}

	public Integer getLegendstart() {
		return legendstart;
	}

	public Legend setLegendstart(Integer legendstart) {
		this.legendstart = legendstart;
		return this;
	}

	public LegendType getLegendtype() {
		return legendtype;
	}

	public Legend setLegendtype(LegendType legendtype) {
		this.legendtype = legendtype;
		return this;
	}

	public Boolean getShowlegends() {
		return showlegends;
	}

	public Legend setShowlegends(Boolean showlegends) {
		this.showlegends = showlegends;
		return this;
	}

}
