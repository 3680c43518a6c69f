/*
 * Holds two view resource IDs as public, non-final static ints.
 */
package app.res2;

public abstract class ViewIds {

    public static int viewOne = 2131231031;
    public static int viewTwo = 2131231032;
}
