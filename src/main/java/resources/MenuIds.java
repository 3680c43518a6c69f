package resources;

/** Menu resource ids the code reads through this holder (set from the app's R). */
public final class MenuIds {
    public static int mode_menu = R.menu.mode_menu;
    public static int mode_menu_manage_account = R.menu.mode_menu_manage_account;
}
