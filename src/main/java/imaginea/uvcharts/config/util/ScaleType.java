/*
 * Scale types; toString lowercases the name under Locale.US, so SQRT gives sqrt.
 */
package imaginea.uvcharts.config.util;

import java.util.Locale;

public enum ScaleType {

    LINEAR, LOG, POW, SQRT;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.US);
    }
}
