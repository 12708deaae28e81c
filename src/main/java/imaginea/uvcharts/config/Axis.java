/*
 * Axis settings on top of the font settings, kept in boxed fields so unset options stay null,
 * which the Gson instance in UvChart leaves out by default. The font size and tick getters write
 * their defaults, 14 and 8, into the object on the first read. After that read the defaults belong
 * to the object's state, and a later serialisation includes them.
 */
package imaginea.uvcharts.config;

import imaginea.uvcharts.config.util.Font;

public class Axis extends Font {
	Integer ticks;
	Integer subticks;
	Integer padding;
	Integer minor;
	String strokecolor;
	Boolean showticks;
	Boolean showsubticks;
	Boolean showtext;
	Boolean showverttext;
	Boolean showhorttext;
	Float opacity;

	@Override
	public Integer getFontsize() {
		// Stores 14 through the setter instead of just returning it, so calcDefSize and
		// calculateRightDimension see the same value that is later serialised.
		if (super.getFontsize() == null) {
			this.setFontsize(14);
		}
		return super.getFontsize();
	}

	public Integer getTicks() {
		// The default of 8 is written to the field, so it becomes part of the config from this
		// first read on.
		if (ticks == null) {
			ticks = 8;
		}
		return ticks;
	}

	public Axis setTicks(Integer ticks) {
		this.ticks = ticks;
		return this;
	}

	public Integer getSubticks() {
		return subticks;
	}

	public Axis setSubticks(Integer subticks) {
		this.subticks = subticks;
		return this;
	}

	public Integer getPadding() {
		return padding;
	}

	public Axis setPadding(Integer padding) {
		this.padding = padding;
		return this;
	}

	public Integer getMinor() {
		return minor;
	}

	public Axis setMinor(Integer minor) {
		this.minor = minor;
		return this;
	}

	public String getStrokecolor() {
		return strokecolor;
	}

	public Axis setStrokecolor(String strokecolor) {
		this.strokecolor = strokecolor;
		return this;
	}

	public Boolean getShowticks() {
		return showticks;
	}

	public Axis setShowticks(Boolean showticks) {
		this.showticks = showticks;
		return this;
	}

	public Boolean getShowsubticks() {
		return showsubticks;
	}

	public Axis setShowsubticks(Boolean showsubticks) {
		this.showsubticks = showsubticks;
		return this;
	}

	public Boolean getShowtext() {
		return showtext;
	}

	public Axis setShowtext(Boolean showtext) {
		this.showtext = showtext;
		return this;
	}

	public Float getOpacity() {
		return opacity;
	}

	public Axis setOpacity(Float opacity) {
		this.opacity = opacity;
		return this;
	}

	public Boolean getShowhorttext() {
		return showhorttext;
	}

	/**
	 * Unlike most setters in this class, this one and setShowverttext return void, so they cannot
	 * be used in a setter chain.
	 */
	public void setShowhorttext(Boolean showhorttext) {
		this.showhorttext = showhorttext;
	}

	public Boolean getShowverttext() {
		return showverttext;
	}

	public void setShowverttext(Boolean showverttext) {
		this.showverttext = showverttext;
	}

}
