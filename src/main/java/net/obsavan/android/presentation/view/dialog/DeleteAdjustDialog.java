/*
 * Shows a confirmation dialog about a receipt adjustment, built from a total and an adjustment
 * amount passed as arguments. onCreateView reads both amounts from the saved state when the
 * fragment is re-created and from the arguments otherwise, and onSaveInstanceState writes them
 * back. The OK button calls the host activity's onConfirmedDeleteAdjust. The dialog's display, the
 * OK button, the cancel button and a cancel by back press or outside touch each log their own
 * analytics event.
 */
package net.obsavan.android.presentation.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.money.CurrencyFormatter;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.obsavan.android.helper.AnalyticsHelper;

import res.R;

public class DeleteAdjustDialog extends DialogFragment {
    /**
     * Taken from the host Context in onAttach, so the activity itself must implement
     * OnAdjustDialogActionListener.
     */
    private DeleteAdjustDialog.OnAdjustDialogActionListener listener;
    /**
     * Whole-number amounts; the remainder shown is totalAmount minus adjustAmount.
     */
    private int adjustAmount;
    private int totalAmount;

    /**
     * The listener is notified before the log and dismiss, so the host acts while the dialog is
     * still attached and getContext is still available for the log.
     */
    private void onConfirmClick(View v) {listener.onConfirmedDeleteAdjust();
		AnalyticsHelper.logReceiptAdjustmentMoneyAlertTapOk(FirebaseAnalytics.getInstance(getContext()));
		dismiss();}
    /**
     * dismiss does not go through onCancel, so this button path logs the cancel event only here.
     */
    private void onCancelClick(View v) {AnalyticsHelper.logReceiptAdjustmentMoneyAlertTapCancel(FirebaseAnalytics.getInstance(getContext()));
		dismiss();}
    /**
     * Stores both amounts under the "total_amount" and "adjust_amount" keys, which onCreateView
     * and onSaveInstanceState also use.
     */
    public static DeleteAdjustDialog newInstance(final int totalAmount, final int adjustAmount) {
        final Bundle args = new Bundle();
        final DeleteAdjustDialog dialog = new DeleteAdjustDialog();
        dialog.setArguments(args);
        args.putInt("total_amount", totalAmount);
		args.putInt("adjust_amount", adjustAmount);
        return dialog;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            // The cast throws ClassCastException when the activity lacks the listener, and it is
            // rethrown with a message naming the interface.
            listener = (DeleteAdjustDialog.OnAdjustDialogActionListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException("Activity must implement " + DeleteAdjustDialog.OnAdjustDialogActionListener.class.getSimpleName() + ".");
        }
    }

    /**
     * A back press or outside touch ends here rather than in onCancelClick, so it logs the same
     * cancel event separately.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        AnalyticsHelper.logReceiptAdjustmentMoneyAlertTapCancel(FirebaseAnalytics.getInstance(getContext()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title bar is removed here, before onCreateView supplies the content, and the display
        // is logged once for each dialog creation.
        Dialog retval = super.onCreateDialog(savedInstanceState);
        retval.requestWindowFeature(Window.FEATURE_NO_TITLE);
		AnalyticsHelper.logReceiptAdjustmentMoneyAlertShow(FirebaseAnalytics.getInstance(getContext()));
        return retval;
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState
    ) {
        View v = inflater.inflate(R.layout.dialog_delete_adjust, container, false);
		// Saved state is checked first so the amounts survive re-creation. On a first creation the
		// arguments must hold both keys, because Bundle.getInt returns 0 for a missing key.
		if(savedInstanceState != null) {totalAmount = savedInstanceState.getInt("total_amount");adjustAmount = savedInstanceState.getInt("adjust_amount");}
		else {totalAmount = getArguments().getInt("total_amount");adjustAmount = getArguments().getInt("adjust_amount");}
		setupViews(v);
		return v;
    }

    void setupViews(final View view) {view.findViewById(R.id.btn_ok).setOnClickListener(v -> onConfirmClick(v));view.findViewById(R.id.btn_cancel).setOnClickListener(v -> onCancelClick(v));
		// Each amount is the current currency's unit symbol followed by the raw integer, with no
		// digit grouping. For example, total 1200 and adjustment 200 with symbol $ give amount
		// $1200, adjust $200 and total $1000.
		String symbol = CurrencyFormatter.getInstance(getContext()).getCurrentCurrency().getUnitSymbol();
		String amount = symbol + totalAmount;
		String total = symbol + (totalAmount - adjustAmount);
		String adjust = symbol + adjustAmount;
		// The summary format takes adjust and then total, and the title format below takes amount,
		// total and adjust in that order, so the string resources must keep these placeholder
		// positions.
		String adjInfo = String.format(getString(R.string.receipt_adjust_summary_info), adjust, total);
		((TextView) view.findViewById(R.id.dialog_description)).setText(adjInfo);
		String amountInfo = String.format(getString(R.string.receipt_adjust_summary_title), amount, total, adjust);((TextView) view.findViewById(R.id.dialog_title)).setText(amountInfo);}
	/**
	 * Writes the same two keys that onCreateView reads first when the fragment is re-created.
	 */
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
		outState.putInt("total_amount", totalAmount);outState.putInt("adjust_amount", adjustAmount);
    }

    /**
     * Must be implemented by the host activity; onAttach enforces this.
     */
    public interface OnAdjustDialogActionListener {
        void onConfirmedDeleteAdjust();
    }
}
