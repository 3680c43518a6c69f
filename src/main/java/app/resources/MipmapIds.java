/*
 * Holds eleven mipmap ids in ascending order as mutable public static ints; being non-final, each
 * is read from the field at run time rather than inlined at compile time.
 */
package app.resources;

public abstract class MipmapIds{
     public static int mipmap_7f080130 = 2131231024;
    public static int mipmap_7f080477 = 2131231863;
    public static int mipmap_7f080479 = 2131231865;
    public static int mipmap_7f08051d = 2131232029;
    public static int mipmap_7f08051e = 2131232030;
    public static int mipmap_7f08051f = 2131232031;
    public static int mipmap_7f080528 = 2131232040;
    public static int mipmap_7f080529 = 2131232041;
    public static int mipmap_7f08052b = 2131232043;
    public static int mipmap_7f080531 = 2131232049;
    public static int mipmap_7f080541 = 2131232065;
}
