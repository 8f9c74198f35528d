/*
 * Holds 23 named int values as public static fields and no logic. Callers read them directly, as
 * in DrawableIds.drawableA.
 */
package app.resources;

public abstract class DrawableIds {

    /**
     * Values rise strictly in declaration order, from drawableA = 2131231542 to drawableW =
     * 2131231630, so no two fields share a value. Runs one apart, such as drawableN to drawableS
     * (2131231611 to 2131231616), alternate with gaps that no field here holds.
     */
    public static int drawableA = 2131231542;
    public static int drawableB = 2131231558;
    public static int drawableC = 2131231561;
    public static int drawableD = 2131231562;
    public static int drawableE = 2131231566;
    public static int drawableF = 2131231568;
    public static int drawableG = 2131231570;
    public static int drawableH = 2131231571;
    public static int drawableI = 2131231574;
    public static int drawableJ = 2131231585;
    public static int drawableK = 2131231586;
    public static int drawableL = 2131231587;
    public static int drawableM = 2131231588;
    public static int drawableN = 2131231611;
    public static int drawableO = 2131231612;
    public static int drawableP = 2131231613;
    public static int drawableQ = 2131231614;
    public static int drawableR = 2131231615;
    public static int drawableS = 2131231616;
    public static int drawableT = 2131231627;
    public static int drawableU = 2131231628;
    public static int drawableV = 2131231629;
    public static int drawableW = 2131231630;
}
