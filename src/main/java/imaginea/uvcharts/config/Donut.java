/*
 * Pie settings plus a nullable factor with a setter that returns this.
 */
package imaginea.uvcharts.config;

public class Donut extends Pie {
	Float factor;

	public Float getFactor() {
		return factor;
	}

	public Donut setFactor(Float factor) {
		this.factor = factor;
		return this;

	}
}
