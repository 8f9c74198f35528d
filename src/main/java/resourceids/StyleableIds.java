/*
 * Holds groups of attribute resource ids in public static arrays filled once when the class first
 * loads. Each array lists its ids in ascending order. The fields are not final, so other code can
 * replace them, and styleableIndex stays 0 unless something assigns it.
 */
package resourceids;

public abstract class StyleableIds {
    public static int[] attrsBorder;
    public static int[] attrsCard;
    public static int[] attrsCorner;
    public static int[] attrsMotion;
    public static int[] attrsShape;
    public static int[] attrsTheme;
    public static int styleableIndex;

    static {
        StyleableIds.attrsTheme = new int[]{16843173, 16843551, 16844359, 2130968630, 2130969363};
        StyleableIds.attrsShape = new int[]{2130969126};
        StyleableIds.attrsMotion = new int[]{2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235};
        StyleableIds.attrsCard = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969227, 2130969236, 2130969237, 2130969238, 2130970181};
        StyleableIds.attrsBorder = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        StyleableIds.attrsCorner = new int[]{16843173, 16844052};
    }
}
