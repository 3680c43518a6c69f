/*
 * Holds seven consecutive literals, 0x7f160007 to 0x7f16000d, and two XML resource ids. Those two
 * are read from a fully qualified R class in another package, not from this package's R.
 */
package app.res;

public abstract class ResourceIdsSeries {
    public static int series_a = 0x7f160007;
    public static int series_b = 0x7f160008;
    public static int series_c = 0x7f160009;
    public static int series_d = 0x7f16000a;
    public static int series_e = 0x7f16000b;
    public static int series_f = 0x7f16000c;
    public static int series_g = 0x7f16000d;
    public static int aboutPreferences = net.obsavan.android.R.xml.about_preferences;
    public static int householdSettings = net.obsavan.android.R.xml.household_settings;
}
