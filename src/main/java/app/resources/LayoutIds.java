/*
 * Names layout ids as public static int fields of an abstract class; callers read them by name,
 * and nothing here computes or checks a value. Being non-final, the fields are set at class
 * initialization rather than inlined into callers, so they cannot be switch case labels.
 */
package app.resources;

public abstract class LayoutIds{
     /**
      * These first five ids, 2131493395 to 2131493401, are the largest in the class; the list then
      * restarts at 2131493028 and climbs to 2131493394 at the end.
      */
     public static int layout_7f0c0213 = 2131493395;
    public static int layout_7f0c0214 = 2131493396;
    public static int layout_7f0c0215 = 2131493397;
    public static int layout_7f0c0218 = 2131493400;
    public static int layout_7f0c0219 = 2131493401;
    public static int layout_7f0c00a4 = 2131493028;
    public static int layout_7f0c00a5 = 2131493029;
    public static int layout_7f0c00a6 = 2131493030;
    public static int layout_7f0c00a7 = 2131493031;
    public static int layout_7f0c00a8 = 2131493032;
    public static int layout_7f0c00a9 = 2131493033;
    public static int layout_7f0c00ab = 2131493035;
    public static int layout_7f0c00ac = 2131493036;
    public static int layout_7f0c00ad = 2131493037;
    public static int layout_7f0c00ae = 2131493038;
    public static int layout_7f0c00af = 2131493039;
    public static int layout_7f0c00b0 = 2131493040;
    public static int layout_7f0c00b1 = 2131493041;
    public static int layout_7f0c00b2 = 2131493042;
    public static int layout_7f0c01b3 = 2131493299;
    public static int layout_7f0c01b4 = 2131493300;
    public static int layout_7f0c01b5 = 2131493301;
    public static int layout_7f0c01b7 = 2131493303;
    public static int layout_7f0c01b8 = 2131493304;
    public static int layout_7f0c01b9 = 2131493305;
    public static int layout_7f0c0209 = 2131493385;
    public static int layout_7f0c020a = 2131493386;
    public static int layout_7f0c020b = 2131493387;
    public static int layout_7f0c020d = 2131493389;
    public static int layout_7f0c020f = 2131493391;
    public static int layout_7f0c0212 = 2131493394;
}
