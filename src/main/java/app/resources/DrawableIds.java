/*
 * Holds four consecutive drawable ids, 2130837534 through 2130837537, as mutable static ints read
 * by name.
 */
package app.resources;

public abstract class DrawableIds{
     public static int drawable_7f02001e = 2130837534;
    public static int drawable_7f02001f = 2130837535;
    public static int drawable_7f020020 = 2130837536;
    public static int drawable_7f020021 = 2130837537;
}
