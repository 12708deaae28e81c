/*
 * Text anchors; toString lowercases the name under Locale.US, so MIDDLE gives middle.
 */
package imaginea.uvcharts.config.util;

import java.util.Locale;

public enum TextAnchor {

    START, MIDDLE, END, INHERIT;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.US);
    }
}
