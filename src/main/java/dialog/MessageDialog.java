/*
 * Builds an AlertDialog from the request code, title, message and button string resources that
 * newInstance stores in arguments. It reports button taps, cancel and dismiss to the host activity
 * when the activity implements Listener. The listener is fetched again on each callback rather
 * than kept, so a recreated activity still receives the events. Whether back and outside taps
 * close the dialog is decided when the dialog is created.
 */
package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** A title/message dialog with a negative and a positive button; the answer goes to the host activity's Listener. */
public class MessageDialog extends DialogFragment {
    public interface Listener {
        void onPositiveClick(int requestCode);

        void onNegativeClick(int requestCode);

        void onNeutralClick(int requestCode);

        void onDialogDismissed(int requestCode);

        /** True keeps the dialog open on back/outside taps. */
        boolean shouldKeepOpen();

        void onDialogCancel(DialogInterface dialog);
    }

    public static MessageDialog newInstance(final int requestCode, final String title, final String message,
                                            final int negativeRes, final int positiveRes) {
        final Bundle args = new Bundle();
        args.putInt("request_code", requestCode);
        args.putString("title", title);
        args.putString("message", message);
        args.putInt("negative", negativeRes);
        args.putInt("positive", positiveRes);
        final MessageDialog dialog = new MessageDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Null when the fragment is detached or the activity does not implement Listener; every caller
     * checks for null.
     */
    private Listener listener() {
        return getActivity() instanceof Listener ? (Listener) getActivity() : null;
    }

    /**
     * Read from the arguments each time, so it is the code newInstance stored, even after
     * recreation.
     */
    private int requestCode() {
        return requireArguments().getInt("request_code");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        final Listener listener = listener();
        // With no listener, or one whose shouldKeepOpen is false, the dialog stays cancelable.
        setCancelable(listener == null || !listener.shouldKeepOpen());
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setNegativeButton(args.getInt("negative"), (d, which) -> {
                    // AlertDialog buttons also dismiss the dialog, so onDismiss, and with it
                    // onDialogDismissed, follows each click callback.
                    if (listener() != null) listener().onNegativeClick(requestCode());
                })
                .setPositiveButton(args.getInt("positive"), (d, which) -> {
                    if (listener() != null) listener().onPositiveClick(requestCode());
                })
                .create();
    }

    @Override
    public void onCancel(@NonNull final DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling also dismisses the dialog, so the listener gets onDialogCancel and then
        // onDialogDismissed.
        if (listener() != null) listener().onDialogCancel(dialog);
    }

    @Override
    public void onDismiss(@NonNull final DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every close, whether it came from a button or a cancel.
        if (listener() != null) listener().onDialogDismissed(requestCode());
    }
}
