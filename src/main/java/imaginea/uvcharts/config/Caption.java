/*
 * Caption settings that extend the subcaption settings with a hover colour, a stroke colour and a
 * cursor, each with a setter that returns this.
 */
package imaginea.uvcharts.config;

import imaginea.uvcharts.config.util.Cursor;

public class Caption extends SubCaption{
	String hovercolor;
	/**
	 * This field is camel-cased, unlike strokecolor in the other classes, so under Gson's default
	 * naming its JSON key is strokeColor.
	 */
	String strokeColor;
	Cursor cursor;
	public String getHovercolor() {
		return hovercolor;
	}
	public Caption setHovercolor(String hovercolor) {
		this.hovercolor = hovercolor;
		return this;
	}
	public String getStrokeColor() {
		return strokeColor;
	}
	public Caption setStrokeColor(String strokeColor) {
		this.strokeColor = strokeColor;
		return this;
	}
	public Cursor getCursor() {
		return cursor;
	}
	public Caption setCursor(Cursor cursor) {
		this.cursor = cursor;
		return this;
	}
}
