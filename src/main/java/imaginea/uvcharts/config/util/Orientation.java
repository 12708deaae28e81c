/*
 * Orientation constants; toString passes the constant name through UvUtils.toTitleCase.
 */
package imaginea.uvcharts.config.util;

import imaginea.uvcharts.UvUtils;

public enum Orientation {
    HORIZONTAL, VERTICAL;

    @Override
    public String toString() {
        return UvUtils.toTitleCase(name());
    }
}
