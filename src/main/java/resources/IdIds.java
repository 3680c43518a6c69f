package resources;

/** View ids the code reads through this holder (set from the app's R). */
public final class IdIds {
    public static int bargain_fragment_container = R.id.bargain_fragment_container;
}
