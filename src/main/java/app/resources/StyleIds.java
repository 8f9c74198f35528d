/*
 * Holds a single public static int value, styleMain, and nothing else.
 */
package app.resources;

public abstract class StyleIds {

    public static int styleMain = 2132018005;
}
