/*
 * Alignment constants with no toString override, so xMidYMid prints unchanged.
 */
package imaginea.uvcharts.config.util;

public enum Align {
    none, xMinYMin, xMidYMin, xMaxYMin,
    xMinYMid, xMidYMid, xMaxYMid,
    xMinYMax, xMidYMax, xMaxYMax
}
