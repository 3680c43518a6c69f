package dialog;

/** Date dialogs report the picked date ("yyyy-MM-dd") to the host through Listener. */
public final class DateDialog {
    private DateDialog() {
    }

    public interface Listener {
        void onDateSelected(int requestCode, String dateString, String tag);
    }
}
