package resources;

/** Layout resource ids the code reads through this holder (set from the app's R). */
public final class Layouts {
    public static int activityCalendarTutorial = R.layout.activity_calendar_tutorial;
}
