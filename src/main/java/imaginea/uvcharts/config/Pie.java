package imaginea.uvcharts.config;

import imaginea.uvcharts.config.util.Font2;

/**
 * Pie text and stroke settings on top of the shared font fields; setters return this for chaining.
 */
public class Pie extends Font2 {

    String fontfill;
    String strokecolor;
    /**
     * Boxed Integer, so null means the width was never set.
     */
    Integer strokewidth;

    /**
     * Used to specify fill color for text in pie
     */
    public String getFontfill() {
        return fontfill;
    }

    /**
     * Used to specify fill color for text in pie
     */
    public Pie setFontfill(String fontfill) {
        this.fontfill = fontfill;
        return this;
    }

    /**
     * Used to specify stroke color for pie
     */
    public String getStrokecolor() {
        return strokecolor;
    }

    /**
     * Used to specify stroke color for pie
     */
    public Pie setStrokecolor(String strokecolor) {
        this.strokecolor = strokecolor;
        return this;
    }

    /**
     * Used to specify stroke width for pie
     */
    public Integer getStrokewidth() {
        return strokewidth;
    }

    /**
     * Used to specify stroke width for pie
     */
    public Pie setStrokewidth(Integer strokewidth) {
        this.strokewidth = strokewidth;
        return this;
    }
}
