/*
 * Line settings that hold only the interpolation mode. Area extends this class, so calling
 * setInterpolation in an Area chain returns the Line type and hides Area's own setters.
 */
package imaginea.uvcharts.config;

import imaginea.uvcharts.config.util.Interpolation;

public class Line {
	Interpolation interpolation;

	public Interpolation getInterpolation() {
		return interpolation;
	}

	public Line setInterpolation(Interpolation interpolation) {
		this.interpolation = interpolation;
		return this;
	}

}
