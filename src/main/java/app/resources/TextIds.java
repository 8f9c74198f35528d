/*
 * Holds 18 public static int values and no logic; callers read them directly as static fields.
 */
package app.resources;

public abstract class TextIds {

    /**
     * Values rise strictly in declaration order, from textFirst = 2131100665 to textEighteenth =
     * 2131100738, so none repeats. Only some neighbours are one apart, such as textThirteenth
     * through textEighteenth, 2131100733 to 2131100738.
     */
    public static int textFirst = 2131100665;
    public static int textSecond = 2131100676;
    public static int textThird = 2131100692;
    public static int textFourth = 2131100696;
    public static int textFifth = 2131100697;
    public static int textSixth = 2131100700;
    public static int textSeventh = 2131100711;
    public static int textEighth = 2131100712;
    public static int textNinth = 2131100713;
    public static int textTenth = 2131100717;
    public static int textEleventh = 2131100724;
    public static int textTwelfth = 2131100725;
    public static int textThirteenth = 2131100733;
    public static int textFourteenth = 2131100734;
    public static int textFifteenth = 2131100735;
    public static int textSixteenth = 2131100736;
    public static int textSeventeenth = 2131100737;
    public static int textEighteenth = 2131100738;
}
