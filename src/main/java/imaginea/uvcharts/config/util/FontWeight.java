/*
 * Font weights; toString lowercases the name under Locale.US, so BOLD gives bold.
 */
package imaginea.uvcharts.config.util;

import java.util.Locale;

public enum FontWeight {

    NORMAL, BOLD;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.US);
    }
}
