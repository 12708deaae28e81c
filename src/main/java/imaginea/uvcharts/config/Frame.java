/*
 * Holds a frame background colour with a setter that returns this.
 */
package imaginea.uvcharts.config;

public class Frame {
	String bgcolor;

	public String getBgcolor() {
		return bgcolor;
	}

	public Frame setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
		return this;
	}

}
