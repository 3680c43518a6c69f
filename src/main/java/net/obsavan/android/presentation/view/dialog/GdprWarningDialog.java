/*
 * Shows a warning dialog with two buttons. The notice button opens a fixed notice page through a
 * helper bound in onCreate and unbound in onDestroy, and it leaves the dialog open. The cancel
 * button reports cancellation to the listener and closes the dialog, and a back press or outside
 * touch reports the same cancellation. The listener is the parent fragment when there is one and
 * the host context otherwise.
 */
package net.obsavan.android.presentation.view.dialog;

import alert.CustomTabsHelper;
import alert.ContextHelper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import res.R;

/**
 * GDPR警告ダイアログ
 */
public class GdprWarningDialog extends DialogFragment {
	private OnGdprWarningActionListener listener;
	/**
	 * Created and bound in onCreate and unbound in onDestroy, so openNoticePage relies on being
	 * called between those two.
	 */
	private CustomTabsHelper consentManager;
	private ContextHelper urlOpener;

	private void onNoticeClick(View v) {
openNoticePage();}
	private void onCancelClick(View v) {cancel();}
	public static GdprWarningDialog newInstance() {return new GdprWarningDialog();
	}

	/**
	 * The listener hears this before dismiss runs. dismiss does not trigger onCancel, so a button
	 * cancel is reported once.
	 */
	private void cancel() {
		listener.onGdprWarningCancel();
		dismiss();
	}

	private void openNoticePage() {
		urlOpener.openUrl(consentManager, "https://content.example/notices/show/849");
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		// A parent fragment takes precedence over the activity, so a dialog shown from a child
		// fragment manager reports to that fragment.
		Fragment parentFragment = getParentFragment();
		try {
			listener = parentFragment != null ?
					(OnGdprWarningActionListener) parentFragment :
					(OnGdprWarningActionListener) context;
		} catch (final ClassCastException e) {
			throw new ClassCastException("Activity or Fragment must implement " + OnGdprWarningActionListener.class.getSimpleName() + ".");
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		listener.onGdprWarningCancel();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getContext is non-null here because onAttach runs before onCreate.
		final Context context = getContext();
		consentManager = new CustomTabsHelper(context);
		consentManager.bind();
		urlOpener = new ContextHelper(context);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog retval = super.onCreateDialog(savedInstanceState);
		retval.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return retval;
	}

	@Override
	public View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState
	) {
		View view = inflater.inflate(R.layout.token_dialog_gdpr_warning, container, false);
		view.findViewById(R.id.btn_ok).setOnClickListener(v -> onNoticeClick(v));view.findViewById(R.id.btn_cancel).setOnClickListener(v -> onCancelClick(v));
		return view;
	}

	@Override
	public void onDestroy() {
		// Unbinds before super.onDestroy, pairing the bind in onCreate.
		consentManager.unbind();
		super.onDestroy();
	}

	public interface OnGdprWarningActionListener {
		void onGdprWarningCancel();
	}
}
