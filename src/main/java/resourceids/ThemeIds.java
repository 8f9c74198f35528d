package resourceids;

/**
 * Holds one mutable static attribute id, assigned when the class loads.
 */
public abstract class ThemeIds {
    public static int themeAttr;

    static {
        ThemeIds.themeAttr = 2130969110;
    }
}
