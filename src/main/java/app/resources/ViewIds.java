/*
 * Holds four public static int values, rising in declaration order from 2131362099 to 2131363258.
 */
package app.resources;

public abstract class ViewIds {

    public static int viewFirst = 2131362099;
    public static int viewSecond = 2131362410;
    public static int viewThird = 2131363257;
    public static int viewFourth = 2131363258;
}
