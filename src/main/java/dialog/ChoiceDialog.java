/*
 * Shows a single-choice AlertDialog whose title, item array, preselected index and request code
 * come from the arguments set by newInstance. Keeping them in arguments lets a recreated fragment
 * rebuild the same list. Each tap on an item calls the host activity's Listener with the request
 * code and the tapped index, if the activity implements it.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** A single-choice list from a string array; the picked index goes to the host activity's Listener. */
public class ChoiceDialog extends DialogFragment {
    public interface Listener {
        void onItemSelected(int requestCode, int selectedIndex);
    }

    /**
     * checkedItem is the preselected position; -1 preselects nothing.
     */
    public static ChoiceDialog newInstance(final int requestCode, final int titleRes, final int arrayRes, final int checkedItem) {
        final Bundle args = new Bundle();
        args.putInt("request_code", requestCode);
        args.putInt("title", titleRes);
        args.putInt("items", arrayRes);
        args.putInt("checked", checkedItem);
        final ChoiceDialog dialog = new ChoiceDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        // which is the tapped item's 0-based position. Nothing here dismisses the dialog, so a tap
        // only reports the choice.
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getInt("title"))
                .setSingleChoiceItems(args.getInt("items"), args.getInt("checked"), (d, which) -> {
                    // A host without Listener gets nothing, and a detached fragment's null
                    // activity fails instanceof as well.
                    if (getActivity() instanceof Listener) {
                        ((Listener) getActivity()).onItemSelected(args.getInt("request_code"), which);
                    }
                })
                .create();
    }
}
