/*
 * Holds one mutable static resource id, assigned when the class loads.
 */
package resourceids;

public abstract class DimenIds {
    public static int defaultDimen;

    static {
        DimenIds.defaultDimen = 2131165284;
    }
}
