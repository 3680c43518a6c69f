/*
 * Keeps style ids as non-final public static ints on an abstract class. The class has no
 * behaviour, and each field is an independent literal read by name.
 */
package app.resources;

public abstract class StyleIds{
     /**
      * The six opening ids, 2132018321 to 2132018393, come after the rest in numeric order; the
      * run that follows ascends except at two points marked below.
      */
     public static int style_7f140491 = 2132018321;
    public static int style_7f140495 = 2132018325;
    public static int style_7f140496 = 2132018326;
    public static int style_7f1404ae = 2132018350;
    public static int style_7f1404d1 = 2132018385;
    public static int style_7f1404d9 = 2132018393;
    public static int style_7f140140 = 2132017472;
    public static int style_7f1401d0 = 2132017616;
    public static int style_7f140200 = 2132017664;
    public static int style_7f14023b = 2132017723;
    public static int style_7f140260 = 2132017760;
    /**
     * 2132017960 is larger than the next field's 2132017811, the first place where the list steps
     * backward.
     */
    public static int style_7f140328 = 2132017960;
    public static int style_7f140293 = 2132017811;
    public static int style_7f140368 = 2132018024;
    public static int style_7f1403a9 = 2132018089;
    public static int style_7f1403aa = 2132018090;
    public static int style_7f1403ab = 2132018091;
    public static int style_7f1403ad = 2132018093;
    public static int style_7f1403ae = 2132018094;
    public static int style_7f1403af = 2132018095;
    public static int style_7f1403b1 = 2132018097;
    public static int style_7f1403b2 = 2132018098;
    public static int style_7f1403b3 = 2132018099;
    public static int style_7f140442 = 2132018242;
    public static int style_7f14046c = 2132018284;
    public static int style_7f14046d = 2132018285;
    public static int style_7f140475 = 2132018293;
    public static int style_7f140481 = 2132018305;
    public static int style_7f140487 = 2132018311;
    /**
     * 2132018307 comes after 2132018311, out of numeric order; fields are read by name, so the
     * order has no effect on lookups.
     */
    public static int style_7f140483 = 2132018307;
    public static int style_7f14048d = 2132018317;
    public static int style_7f14048e = 2132018318;
}
