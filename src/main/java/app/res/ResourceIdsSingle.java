/*
 * Pairs one id copied from R.string with one fixed literal.
 */
package app.res;

public abstract class ResourceIdsSingle {
    public static int a = R.string.shortcut_icon_label;
    public static int single_a = 0x7f0f0000;
}
