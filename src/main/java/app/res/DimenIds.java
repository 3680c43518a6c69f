/*
 * Holds three fixed dimension id literals; none of them is read from R.
 */
package app.res;

public abstract class DimenIds {
    public static int dimenA = 2131034123;
    public static int dimenB = 2131034125;
    public static int dimenC = 2131034126;
}
