/*
 * Adds an optional font variant to Font; its setter returns this typed as Font2 for chaining.
 */
package imaginea.uvcharts.config.util;

public class Font2 extends Font {

    FontVariant fontvariant;

    public FontVariant getFontvariant() {
        return fontvariant;
    }

    public Font2 setFontvariant(FontVariant fontvariant) {
        this.fontvariant = fontvariant;
        return this;
    }
}
