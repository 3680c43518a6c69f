package net.obsavan.android.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.preference.PreferenceManager;

import net.obsavan.android.R;

/**
 * The note shown the first time all online imports are marked as read.
 */
public final class OnlineHistoryDialogUtils {

    private static final String KEY_MARK_AS_READ_DIALOG_SHOWN = "online_history_mark_as_read_dialog_shown";

    private OnlineHistoryDialogUtils() {
    }

    /** Called when the user confirms the note. */
    public interface OnConfirmListener {
        void onConfirm(DialogInterface dialog);
    }

    /** True until the note has been shown once. */
    public static boolean shouldShowMarkAsReadDialog(Context context) {
        return !PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(KEY_MARK_AS_READ_DIALOG_SHOWN, false);
    }

    public static void showMarkAsReadDialog(Context context, OnConfirmListener listener) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_MARK_AS_READ_DIALOG_SHOWN, true).apply();
        new AlertDialog.Builder(context)
                .setTitle(R.string.online_history_mark_as_read_dialog_title)
                .setMessage(R.string.online_history_mark_as_read_dialog_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onConfirm(dialog))
                .show();
    }
}
