/*
 * Two constants whose toString lowercases the name under Locale.US, so SLICE gives slice.
 */
package imaginea.uvcharts.config.util;

import java.util.Locale;

public enum MeetOrSlice {
    MEET, SLICE;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.US);
    }

}
