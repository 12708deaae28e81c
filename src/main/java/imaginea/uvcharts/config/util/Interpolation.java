/*
 * Constants whose toString lowercases the name under Locale.US, so MONOTONE gives monotone.
 */
package imaginea.uvcharts.config.util;

import java.util.Locale;

public enum Interpolation {
    LINEAR,BASIS,CARDINAL,MONOTONE;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.US);
    }
}
