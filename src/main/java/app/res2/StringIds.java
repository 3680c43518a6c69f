/*
 * Holds four string resource IDs as public, non-final static ints.
 */
package app.res2;

public abstract class StringIds {

    public static int stringOne = 2131297182;
    public static int stringTwo = 2131297183;
    public static int stringThree = 2131297184;
    public static int stringFour = 2131297185;
}
