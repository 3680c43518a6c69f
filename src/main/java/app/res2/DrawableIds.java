/*
 * Holds one drawable resource ID as a public, non-final static int.
 */
package app.res2;

public abstract class DrawableIds {

    public static int drawableOne = 2130968862;
}
