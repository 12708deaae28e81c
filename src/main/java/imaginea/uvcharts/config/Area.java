/*
 * Line settings extended with a nullable offset and opacity, each set through a setter that
 * returns this.
 */
package imaginea.uvcharts.config;

import imaginea.uvcharts.config.util.Offset;

public class Area extends Line {
	Offset offset;
	Float opacity;

	public Offset getOffset() {
		return offset;
	}

	public Area setOffset(Offset offset) {
		this.offset = offset;
		return this;
	}

	public Float getOpacity() {
		return opacity;
	}

	public Area setOpacity(Float opacity) {
		this.opacity = opacity;
		return this;
	}

}
