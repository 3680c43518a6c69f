/*
 * Holds one fixed int literal, boolA, in a public static field that is not final.
 */
package app.res;

public abstract class BoolIds {
    public static int boolA = 2131361870;
}
