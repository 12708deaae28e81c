package imaginea.uvcharts.config.util;

import java.util.Locale;

/**
 * CSS cursor shown over the caption.
 */
public enum Cursor {
    AUTO, DEFAULT, POINTER;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.US);
    }
}
