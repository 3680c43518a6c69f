/*
 * Holds twelve style resource IDs as public static ints. They are not final, so their values are
 * read at run time rather than inlined, and any code can reassign them.
 */
package app.res2;

public abstract class StyleIds {

    public static int styleOne = 2131952269;
    public static int styleTwo = 2131952478;
    public static int styleThree = 2131952686;
    public static int styleFour = 2131952687;
    public static int styleFive = 2131952688;
    public static int styleSix = 2131952689;
    public static int styleSeven = 2131952690;
    public static int styleEight = 2131952691;
    public static int styleNine = 2131952693;
    public static int styleTen = 2131952702;
    public static int styleEleven = 2131952703;
    public static int styleTwelve = 2131952704;
}
