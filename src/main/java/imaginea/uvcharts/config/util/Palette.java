/*
 * Palette constants; toString passes each constant name through UvUtils.toTitleCase to build its
 * text.
 */
package imaginea.uvcharts.config.util;

import imaginea.uvcharts.UvUtils;

public enum Palette {
    DEFAULT, PLAIN, ANDROID, SOFT, SIMPLE, EGYPT, OLIVE, CANDID, SULPHIDE, LINT;

    @Override
    public String toString() {
        return UvUtils.toTitleCase(name());
    }
}
