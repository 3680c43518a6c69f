package resources;

/** View ids the premium plan page reads through this holder (set from the app's R). */
public final class AppIds {
    public static int topSelectionFragment = R.id.top_selection_fragment;
    public static int bottomSelectionFragment = R.id.bottom_selection_fragment;
}
