/*
 * Three integer ids held as plain mutable static int fields, with no logic.
 */
package app.resources;

public abstract class IntegerIds{
     public static int integer_7f0a0002 = 2131361794;
    public static int integer_7f0a002d = 2131361837;
    public static int integer_7f0a0039 = 2131361849;
}
