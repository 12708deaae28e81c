/*
 * Position constants; toString lowercases the name under Locale.US, so LEFT gives left.
 */
package imaginea.uvcharts.config.util;

import java.util.Locale;

public enum Position {
    LEFT, TOP, RIGHT, BOTTOM;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.US);
    }
}
