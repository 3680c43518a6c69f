/*
 * Attribute resource IDs held as public static ints that are not final, so any code can read or
 * reassign them.
 */
package app.res2;

public abstract class AttributeIds {

    public static int attrOne = 2130903056;
    public static int attrTwo = 2130903065;
    public static int attrThree = 2130903066;
    public static int attrFour = 2130903072;
    public static int attrFive = 2130903075;
}
