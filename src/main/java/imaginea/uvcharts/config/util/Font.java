/*
 * Holds an optional font family, size and weight, each null until set; every setter returns this
 * so calls can chain.
 */
package imaginea.uvcharts.config.util;

public class Font {

    String fontfamily;
    Integer fontsize;
    FontWeight fontweight;

    public String getFontfamily() {
        return fontfamily;
    }

    /**
     * Returns Font, so a chain started on a subclass loses the subclass setters after this call.
     */
    public Font setFontfamily(String fontfamily) {
        this.fontfamily = fontfamily;
        return this;
    }

    public Integer getFontsize() {
        return fontsize;
    }

    public Font setFontsize(Integer fontsize) {
        this.fontsize = fontsize;
        return this;
    }

    public FontWeight getFontweight() {
        return fontweight;
    }

    public Font setFontweight(FontWeight fontweight) {
        this.fontweight = fontweight;
        return this;
    }
}
