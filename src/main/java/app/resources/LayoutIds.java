/*
 * Holds three public static int values, 2130903043 to 2130903045, one apart.
 */
package app.resources;

public abstract class LayoutIds {

    public static int primaryLayout = 2130903043;
    public static int secondaryLayout = 2130903044;
    public static int tertiaryLayout = 2130903045;
}
