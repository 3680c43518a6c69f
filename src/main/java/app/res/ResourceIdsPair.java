/*
 * Holds two adjacent literals: 0x7f1201f5 is exactly one above 0x7f1201f4.
 */
package app.res;

public abstract class ResourceIdsPair {
    public static int pair_a = 0x7f1201f4;
    public static int pair_b = 0x7f1201f5;
}
