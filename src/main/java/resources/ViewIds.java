package resources;

/** View ids the code reads through this holder (set from the app's R). */
public final class ViewIds {
    public static int calendarTutorialDismiss = R.id.calendar_tutorial_dismiss;
}
