/*
 * Holds three public static int values, 2131820547 to 2131820549, one apart.
 */
package app.resources;

public abstract class AnimIds {

    public static int animFirst = 2131820547;
    public static int animSecond = 2131820548;
    public static int animThird = 2131820549;
}
