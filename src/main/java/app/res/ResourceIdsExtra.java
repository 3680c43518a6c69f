/*
 * Holds resource ids as public static int fields: fixed hexadecimal literals, then ten accent
 * colour ids and one theme id copied from R. The fields are not final, so any caller can reassign
 * them at run time, and readers see whatever value was last stored.
 */
package app.res;

public abstract class ResourceIdsExtra {
    /**
     * The literals rise in order, and extra_c through extra_l form one unbroken run from
     * 0x7f140144 to 0x7f14014d, which is ten consecutive values.
     */
    public static int extra_a = 0x7f140000;
    public static int extra_b = 0x7f14013e;
    public static int extra_c = 0x7f140144;
    public static int extra_d = 0x7f140145;
    public static int extra_e = 0x7f140146;
    public static int extra_f = 0x7f140147;
    public static int extra_g = 0x7f140148;
    public static int extra_h = 0x7f140149;
    public static int extra_i = 0x7f14014a;
    public static int extra_j = 0x7f14014b;
    public static int extra_k = 0x7f14014c;
    public static int extra_l = 0x7f14014d;
    public static int extra_m = 0x7f1402e8;
    public static int extra_n = 0x7f1402e9;
    public static int extra_o = 0x7f1404df;
    public static int extra_p = 0x7f1404e6;
    public static int accentDefault = R.color.accent_default;
    public static int accentNileBlue = R.color.accent_nileblue;
    public static int accentCyan = R.color.accent_cyan;
    public static int accentLapisLazuli = R.color.accent_lapislazuli;
    public static int accentPurple = R.color.accent_purple;
    public static int accentPink = R.color.accent_pink;
    public static int accentCoral = R.color.accent_coral;
    public static int accentOrange = R.color.accent_orange;
    public static int accentBrown = R.color.accent_brown;
    public static int accentFogBlue = R.color.accent_fogblue;
    // The place selection screen, set from R.
    public static int themeResId = R.style.AppTheme;
}
