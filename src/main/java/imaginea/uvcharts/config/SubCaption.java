package imaginea.uvcharts.config;

import imaginea.uvcharts.config.util.Font2;
import imaginea.uvcharts.config.util.TextAnchor;

/**
 * Subcaption text settings on top of the shared font fields.
 */
public class SubCaption extends Font2 {

    TextAnchor textanchor;
    /**
     * Free text; no value is checked here.
     */
    String textdecoration;

    /**
     * Used to specify text decoration for chart subcaption
     */
    public String getTextdecoration() {
        return textdecoration;
    }

    /**
     * Used to specify text decoration for chart subcaption
     */
    public SubCaption setTextdecoration(String textdecoration) {
        this.textdecoration = textdecoration;
        return this;
    }

    /**
     * Used to specify text anchor for chart subcaption
     */
    public TextAnchor getTextanchor() {
        return textanchor;
    }

    /**
     * Used to specify text anchor for chart subcaption
     */
    public SubCaption setTextanchor(TextAnchor textanchor) {
        this.textanchor = textanchor;
        return this;
    }

}
