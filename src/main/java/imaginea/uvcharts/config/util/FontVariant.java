package imaginea.uvcharts.config.util;

import java.util.Locale;

/**
 * CSS font-variant; SMALL_CAPS is written as "small-caps".
 */
public enum FontVariant {
    NORMAL, SMALL_CAPS;

    @Override
    public String toString() {
        // Example: SMALL_CAPS becomes "small-caps". Locale.US keeps this the same on every device
        // locale.
        return name().toLowerCase(Locale.US).replace('_', '-');
    }
}
