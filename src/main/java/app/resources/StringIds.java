/*
 * Gathers string ids as public static int fields of an abstract class with no methods, so the
 * class is only a table from names to numbers. The static initializer assigns each field once; the
 * fields are not final, so any code that writes to one can overwrite it.
 */
package app.resources;

public abstract class StringIds{
     /**
      * The first two ids, 2131953821 and 2131954269, are above every other value here; from the
      * third field on, the list is in ascending order.
      */
     public static int string_7f13089d = 2131953821;
    public static int string_7f130a5d = 2131954269;
    public static int string_7f1301be = 2131952062;
    public static int string_7f130257 = 2131952215;
    public static int string_7f130258 = 2131952216;
    public static int string_7f130259 = 2131952217;
    public static int string_7f13025e = 2131952222;
    public static int string_7f1303e6 = 2131952614;
    public static int string_7f1303ec = 2131952620;
    public static int string_7f130630 = 2131953200;
    public static int string_7f13064b = 2131953227;
    public static int string_7f1306ce = 2131953358;
    public static int string_7f1306d7 = 2131953367;
    public static int string_7f1306d8 = 2131953368;
    public static int string_7f1306d9 = 2131953369;
    public static int string_7f1306da = 2131953370;
    public static int string_7f1306db = 2131953371;
    public static int string_7f1306dc = 2131953372;
    public static int string_7f1306e7 = 2131953383;
    public static int string_7f1306e8 = 2131953384;
    public static int string_7f1306ed = 2131953389;
    public static int string_7f1306ee = 2131953390;
    public static int string_7f1306f6 = 2131953398;
    public static int string_7f1306fd = 2131953405;
    public static int string_7f1306fe = 2131953406;
    public static int string_7f1306ff = 2131953407;
    public static int string_7f130700 = 2131953408;
    public static int string_7f130701 = 2131953409;
}
