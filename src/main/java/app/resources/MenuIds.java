/*
 * Holds a single public static int value, menuMain, and nothing else.
 */
package app.resources;

public abstract class MenuIds {

    public static int menuMain = 2131558851;
}
