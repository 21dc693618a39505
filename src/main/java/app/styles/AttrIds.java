/*
 * Holds constant integer arrays of attribute ids grouped for headers, groups, switches, themes and
 * preferences. Each array is in ascending numeric order, and 16843173 appears in both headerAttrs
 * and prefAttrs.
 */
package app.styles;

public final class AttrIds {
    public static final int[] headerAttrs = {16843173, 16843551, 16844359, 2130903083, 2130903290};
    public static final int[] groupAttrs = {2130903257, 2130903258, 2130903259, 2130903260,
        2130903261, 2130903262, 2130903263};
    public static final int[] switchAttrs = {16844082, 16844083, 16844095, 16844143,
        16844144, 2130903255, 2130903264, 2130903265, 2130903266, 2130903574};
    public static final int[] themeAttrs = {16843165, 16843166, 16843169, 16843170,
        16843171, 16843172, 16843265, 16843275, 16844048,
        16844049, 16844050, 16844051};
    public static final int[] prefAttrs = {16843173, 16844052};
}
