package views;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import helper.Syncer;

/** Ties a screen's helpers to its views. */
public final class ActivityViews {
    private ActivityViews() {
    }

    /** Keeps the syncer on the screen's content view, where the screen's views reach it. */
    public static void attachSyncer(final Activity activity, final Syncer syncer) {
        activity.findViewById(android.R.id.content).setTag(syncer);
    }

    /** The keyboard's done key closes the keyboard and leaves the field. */
    public static void attachEditText(final Activity activity, final EditText editText) {
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            v.clearFocus();
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(v.getWindowToken(), 0);
            return true;
        });
    }
}
