/*
 * Holds eleven bool ids as mutable public static int literals; nothing in the file reads or
 * combines them, so each is simply looked up by name.
 */
package app.resources;

public abstract class BoolIds{
     public static int bool_7f06009d = 2131099805;
    public static int bool_7f0600b9 = 2131099833;
    public static int bool_7f0600bd = 2131099837;
    public static int bool_7f0600be = 2131099838;
    public static int bool_7f0600bf = 2131099839;
    public static int bool_7f0600c0 = 2131099840;
    public static int bool_7f060340 = 2131100480;
    public static int bool_7f060395 = 2131100565;
    public static int bool_7f0603b0 = 2131100592;
    public static int bool_7f0603b1 = 2131100593;
    public static int bool_7f0603b4 = 2131100596;
}
