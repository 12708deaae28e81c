/*
 * Offset constants; toString lowercases the name under Locale.US, so WIGGLE gives wiggle.
 */
package imaginea.uvcharts.config.util;

import java.util.Locale;

public enum Offset {
    ZERO, WIGGLE, SILHOUTTE, EXPAND;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.US);
    }
}
