/*
 * Holds one layout resource ID as a public, non-final static int.
 */
package app.res2;

public abstract class LayoutIds {

    public static int layoutOne = 2131493065;
}
