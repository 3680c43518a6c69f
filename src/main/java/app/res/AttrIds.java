/*
 * Holds three fixed attribute id literals, rising by one from 2130772022 to 2130772024.
 */
package app.res;

public abstract class AttrIds {
    public static int attrA = 2130772022;
    public static int attrB = 2130772023;
    public static int attrC = 2130772024;
}
