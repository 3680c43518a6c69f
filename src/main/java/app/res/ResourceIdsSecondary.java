/*
 * Holds twenty-six lowercase literals, ten uppercase literals and three menu ids copied from
 * R.menu. Java names are case sensitive, so secondary_a and SECONDARY_A are separate fields with
 * different values.
 */
package app.res;

public abstract class ResourceIdsSecondary {
    /**
     * The lowercase values rise from 0x7f0e0000 to 0x7f0e0023 with gaps, and the uppercase values
     * start at 0x7f0e0024, so no uppercase literal equals a lowercase one.
     */
    public static int secondary_a = 0x7f0e0000;
    public static int SECONDARY_A = 0x7f0e0024;
    public static int secondary_b = 0x7f0e0003;
    public static int SECONDARY_B = 0x7f0e0025;
    public static int secondary_c = 0x7f0e0004;
    public static int SECONDARY_C = 0x7f0e0026;
    public static int secondary_d = 0x7f0e0005;
    public static int SECONDARY_D = 0x7f0e0027;
    public static int secondary_e = 0x7f0e0006;
    public static int SECONDARY_E = 0x7f0e0028;
    public static int secondary_f = 0x7f0e0007;
    public static int SECONDARY_F = 0x7f0e0029;
    public static int secondary_g = 0x7f0e000a;
    public static int SECONDARY_G = 0x7f0e002a;
    public static int secondary_h = 0x7f0e000b;
    public static int SECONDARY_H = 0x7f0e002b;
    public static int secondary_i = 0x7f0e000c;
    public static int SECONDARY_I = 0x7f0e002c;
    public static int secondary_j = 0x7f0e000d;
    public static int SECONDARY_J = 0x7f0e0030;
    /**
     * From here on, the lowercase fields have no uppercase partner.
     */
    public static int secondary_k = 0x7f0e000e;
    public static int secondary_l = 0x7f0e000f;
    public static int secondary_m = 0x7f0e0011;
    public static int secondary_n = 0x7f0e0013;
    public static int secondary_o = 0x7f0e0015;
    public static int secondary_p = 0x7f0e0016;
    public static int secondary_q = 0x7f0e0018;
    public static int secondary_r = 0x7f0e0019;
    public static int secondary_s = 0x7f0e001a;
    public static int secondary_t = 0x7f0e001b;
    public static int secondary_u = 0x7f0e001c;
    public static int secondary_v = 0x7f0e001d;
    public static int secondary_w = 0x7f0e001e;
    public static int secondary_x = 0x7f0e0021;
    public static int secondary_y = 0x7f0e0022;
    public static int secondary_z = 0x7f0e0023;
    public static int category_setting = R.menu.category_setting;
    // The place selection screen, set from R.
    public static int selectPlaceList = R.menu.select_place_list;
    public static int selectPlaceMap = R.menu.select_place_map;
}
