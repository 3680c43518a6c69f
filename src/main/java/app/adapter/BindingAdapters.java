package app.adapter;

import android.widget.TextView;

/** What the spending-card setting binding does to its texts. */
public final class BindingAdapters {
    private BindingAdapters() {
    }

    /** Shows entry index of the string array arrayRes; 0 or an index outside the array clears the text. */
    public static void setTextFromArray(TextView view, int arrayRes, int index) {
        if (arrayRes == 0) {
            view.setText(null);
            return;
        }
        String[] labels = view.getResources().getStringArray(arrayRes);
        view.setText(index >= 0 && index < labels.length ? labels[index] : null);
    }
}
