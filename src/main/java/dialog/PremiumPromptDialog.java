/*
 * Shows an OK-only AlertDialog with the premium prompt text. Each time the dialog is created, it
 * records in the settings repository that the prompt was shown. When it closes for any reason, the
 * host activity, if it implements Listener, is told with isFromSimple false.
 */
package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.repository.provider.SettingRepositoryHolder;

import net.obsavan.android.R;

/**
 * Tells a free user once about premium on the input screen; showing it marks it as shown, and
 * closing it reports to the host (Listener).
 */
public class PremiumPromptDialog extends DialogFragment {

    public interface Listener {
        void onDialogDismissed(boolean isFromSimple);
    }

    public static PremiumPromptDialog newInstance(int displayCount) {
        PremiumPromptDialog dialog = new PremiumPromptDialog();
        Bundle args = new Bundle();
        args.putInt("display_count", displayCount);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Runs in onCreateDialog, which also runs when the fragment is recreated, so the save can
        // happen more than once for one showing.
        SettingRepositoryHolder.getRepository(requireContext()).saveShowPremiumCampaignDialogVersion();
        // The OK button has a null listener, so tapping it only closes the dialog and leads to
        // onDismiss.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.select_input_method_premium_prompt_title)
                .setMessage(R.string.select_input_method_premium_prompt_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any close reaches here, and a host without Listener is not told.
        if (getActivity() instanceof Listener) {
            ((Listener) getActivity()).onDialogDismissed(false);
        }
    }
}
