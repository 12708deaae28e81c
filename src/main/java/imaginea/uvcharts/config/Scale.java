package imaginea.uvcharts.config;

import imaginea.uvcharts.config.util.ScaleType;

/**
 * Axis scale settings; both fields stay null until set.
 */
public class Scale {

    /**
     * Boxed Float, so null means unset rather than zero.
     */
    Float ordinality;
    ScaleType type;

    /**
     * Used to specify scale type of chart axis
     */
    public ScaleType getType() {
        return type;
    }

    /**
     * Used to specify scale type of chart axis
     */
    public Scale setType(ScaleType type) {
        this.type = type;
        return this;
    }

    /**
     * Used to specify the percentage of the chart area between ordinal categories.
     */
    public Float getOrdinality() {
        return ordinality;
    }

    /**
     * Used to specify the percentage of the chart area between ordinal categories.
     */
    public Scale setOrdinality(Float ordinality) {
        this.ordinality = ordinality;
        return this;
    }
}
