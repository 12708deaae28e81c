/*
 * Holds nullable hover and effect styling values, each with a getter and a setter that returns
 * this so calls can be chained. Nothing here supplies a default, so any field that is never set
 * stays null.
 */
package imaginea.uvcharts.config;

public class Effects {
	String hovercolor;
	String strokecolor;
	String textcolor;
	Integer duration;
	Integer hover;
	Boolean showhovertext;

	public String getHovercolor() {
		return hovercolor;
	}

	public Effects setHovercolor(String hovercolor) {
		this.hovercolor = hovercolor;
		return this;
	}

	public String getStrokecolor() {
		return strokecolor;
	}

	public Effects setStrokecolor(String strokecolor) {
		this.strokecolor = strokecolor;
		return this;
	}

	public String getTextcolor() {
		return textcolor;
	}

	public Effects setTextcolor(String textcolor) {
		this.textcolor = textcolor;
		return this;
	}

	public Integer getDuration() {
		return duration;
	}

	public Effects setDuration(Integer duration) {
		this.duration = duration;
		return this;
	}

	public Integer getHover() {
		return hover;
	}

	public Effects setHover(Integer hover) {
		this.hover = hover;
		return this;
	}

	/**
	 * Returns the boxed value, so code that unboxes it must handle null when the flag was never
	 * set.
	 */
	public Boolean getShowhovertext() {
		return showhovertext;
	}

	public Effects setShowhovertext(Boolean showhovertext) {
		this.showhovertext = showhovertext;
		return this;
	}
}
