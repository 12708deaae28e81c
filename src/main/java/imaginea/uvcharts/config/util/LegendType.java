/*
 * Legend types; toString lowercases the name under Locale.US, so DATASET gives dataset.
 */
package imaginea.uvcharts.config.util;

import java.util.Locale;

public enum LegendType {
    CATEGORIES, DATASET;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.US);
    }

}
