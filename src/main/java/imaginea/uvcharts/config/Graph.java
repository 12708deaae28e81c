/*
 * Graph-level settings. Most fields are null until set, but align and meetOrSlice start as none
 * and MEET. Some setters return this for chaining, while setResponsive, setAlign and
 * setMeetOrSlice return void.
 */
package imaginea.uvcharts.config;

import imaginea.uvcharts.config.util.Align;
import imaginea.uvcharts.config.util.MeetOrSlice;
import imaginea.uvcharts.config.util.Orientation;
import imaginea.uvcharts.config.util.Palette;

public class Graph {
	
	String bgcolor;
	Float opacity;
	/**
	 * UvChart.createDefaultConfig sets HORIZONTAL when the chart has data, and
	 * calculateRightDimension swaps width and height when this is VERTICAL.
	 */
	Orientation orientation;
	Palette palette;
	String[] custompalette;
	Align align = Align.none;
	MeetOrSlice meetOrSlice = MeetOrSlice.MEET;
	Integer max;
	Boolean responsive;

	public Palette getPalette() {
		return palette;
	}

	public Graph setPalette(Palette palette) {
		this.palette = palette;
		return this;
	}

	public String getBgcolor() {
		return bgcolor;
	}

	public Graph setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
		return this;
	}

	public Orientation getOrientation() {
		return orientation;
	}

	public Graph setOrientation(Orientation orientation) {
		this.orientation = orientation;
		return this;
	}

	public Integer getMax() {
		return max;
	}

	public Graph setMax(Integer max) {
		this.max = max;
		return this;
	}

	public String[] getCustompalette() {
		return custompalette;
	}

	/**
	 * Keeps the caller's array reference, so later changes to that array show up in this config.
	 */
	public Graph setCustompalette(String[] custompalette) {
		this.custompalette = custompalette;
		return this;
	}

	public Float getOpacity() {
		return opacity;
	}

	public Graph setOpacity(Float opacity) {
		this.opacity = opacity;
		return this;
	}

	public Boolean getResponsive() {
		return responsive;
	}

	public void setResponsive(Boolean responsive) {
		this.responsive = responsive;
	}

	public Align getAlign() {
		return align;
	}

	public void setAlign(Align align) {
		// Accepts null, which replaces the none default.
		this.align = align;
	}

	public MeetOrSlice getMeetOrSlice() {
		return meetOrSlice;
	}

	public void setMeetOrSlice(MeetOrSlice meetOrSlice) {
		this.meetOrSlice = meetOrSlice;
	}
}
