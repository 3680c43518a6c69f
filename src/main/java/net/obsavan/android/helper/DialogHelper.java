/*
 * Static helpers that build and show AlertDialogs, date pickers and full-screen fragments, and
 * pass the user's choice back through listeners or small callback interfaces. Several "don't show
 * again" prompts share one pattern. Each reads a flag from the setting repository and runs the
 * callback at once when the flag is set. Otherwise it shows a checkbox dialog whose OK stores the
 * checkbox state and then runs the callback. The private showCheckboxDialog and
 * showOkCancelCallbackDialog hold the shared dialog building, and the public methods wrap their
 * nullable ActivityCallback in a null check before handing it to them. In those prompts Cancel
 * only closes the dialog, so the callback never runs.
 */
package net.obsavan.android.helper;

import alert.ContextWrapperHelper;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.obsavan.android.ui.category.setting.EditCategorySettingFragment;
import net.obsavan.android.ui.place.edit.EditPlaceFragment;
import net.obsavan.android.ui.sync.InitialSyncActivity;

import app.repository.provider.SettingRepositoryHolder;

import org.joda.time.DateTime;

import res.ArrayIds;
import app.res.ResourceIds;
import app.res.ResourceIds2;
import app.res.ResourceIdsPrimary;

public abstract class DialogHelper {

    public interface SetPostCodeListener {
		public void onSetPostCode(String postCode);
    }
    
    public interface ProfileNameChangedListener {
    	public void changed(String newName);
    }
    
	/**
	 * Public entry for the date picker; minDate and maxDate are milliseconds since the epoch, as
	 * DatePicker.setMinDate and setMaxDate expect.
	 */
	public static void showDatePicker(Context context,DateTime dateTime,DatePickerDialog.OnDateSetListener onDateSetListener,long minDate,long maxDate) {
		showDatePickerDialog(context, dateTime, onDateSetListener, minDate, maxDate);
	}

	private static void showDatePickerDialog(Context context,DateTime dateTime, DatePickerDialog.OnDateSetListener onDateSetListener,long minDate,long maxDate) {
		// A null date opens the picker on the current day.
		if (dateTime == null) {
			dateTime = new DateTime();
		}
		
		int year = dateTime.getYear();
		// Joda months run 1 to 12 while DatePickerDialog counts from 0, so March (3) is passed as
		// 2; the month the listener receives is 0-based too.
		int month = dateTime.getMonthOfYear() - 1;
		int day = dateTime.getDayOfMonth();
		DatePickerDialog pickerDialog = new DatePickerDialog(context,onDateSetListener, year, month, day);
		DatePicker datePicker = pickerDialog.getDatePicker();
		// The limits are set on the picker before show, so days outside them can't be chosen.
		datePicker.setMinDate(minDate);
		datePicker.setMaxDate(maxDate);
		pickerDialog.show();
	}
	
	/**
	 * onClickListener runs only for the positive button; the negative one just dismisses.
	 */
	public static void showConfirmDialog(Context context,DialogInterface.OnClickListener onClickListener){
        new AlertDialog.Builder(context)
                .setTitle(ResourceIds2.confirm_dialog_title).setMessage(ResourceIds2.confirm_dialog_message)
                .setPositiveButton(ResourceIds2.confirm_dialog_positive, onClickListener)
                .setNegativeButton(ResourceIds2.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
	}
	
	/**
	 * Adds the fragment over the activity's whole content view and records the transaction on the
	 * back stack, so Back removes the fragment and uncovers the screen beneath instead of leaving
	 * the activity.
	 */
	public static void showEditCategorySettingFragment(FragmentManager fm,int type,long categoryId){
		fm.beginTransaction().add(android.R.id.content, EditCategorySettingFragment.newCreateInstance(type, categoryId)).addToBackStack(null).commit();
	}
	
	/**
	 * Same placement as showEditCategorySettingFragment, but it builds the fragment with
	 * newEditInstance and passes flag through.
	 */
	public static void showEditCategorySettingFragmentWithFlag(FragmentManager fm,long categoryId,boolean flag){
		fm.beginTransaction().add(android.R.id.content, EditCategorySettingFragment.newEditInstance(categoryId,flag)).addToBackStack(null).commit();
	}

	/**
	 * Shows the leave-edit prompt unless the stored flag says to skip it.
	 */
	public static void showEditInputBackDialog(final Context context,final ActivityCallback callback){
    	
    	// With the flag set, the callback runs at once and no dialog appears.
    	if (SettingRepositoryHolder.getRepository(context).isNotDisplayNextEditInputBack()) {
    		if (callback != null) callback.execute();
    		return;
    	}
    	
    	showCheckboxDialog(context,ResourceIds2.edit_back_title,ResourceIds2.edit_back_message,new BooleanCallback() {
			@Override
			public void onResult(boolean res) {
				// OK stores the checkbox state, so a ticked box suppresses this prompt next time;
				// Cancel neither stores the flag nor runs the callback.
				SettingRepositoryHolder.getRepository(context).setNotDisplayNextEditInputBack(res);
				if (callback != null) callback.execute();
			}
		});
	}

	/**
	 * Same flow and texts as showEditInputBackDialog but keyed on its own flag, so skipping one
	 * prompt doesn't skip the other.
	 */
	public static void showEditItemBackDialog(final Context context, final ActivityCallback callback) {

        if (SettingRepositoryHolder.getRepository(context).isNotDisplayNextEditItemBack()) {
            if (callback != null) callback.execute();
            return;
        }

        showCheckboxDialog(context, ResourceIds2.edit_back_title, ResourceIds2.edit_back_message, new BooleanCallback() {
            @Override
            public void onResult(boolean res) {
                SettingRepositoryHolder.getRepository(context).setNotDisplayNextEditItemBack(res);
                if (callback != null) callback.execute();
            }
        });
    }

	/**
	 * Pushes EditPlaceFragment over the content view on the back stack, like the category setting
	 * fragment.
	 */
	public static void showEditPlaceFragment(FragmentManager fm,long placeId){
		fm.beginTransaction().add(android.R.id.content, EditPlaceFragment.newInstance(placeId)).addToBackStack(null).commit();
	}

	public static void showActionConfirmDialog(final Context context,final ActivityCallback activityCallback) {
		showOkCancelCallbackDialog(context,
				context.getString(ResourceIds2.action_confirm_title),
				context.getString(ResourceIds2.action_confirm_message),
				new VoidCallback() {
						@Override
						public void execute() {
							// The null check is needed because showOkCancelCallbackDialog calls
							// its callback unguarded.
							if (activityCallback != null) {
								activityCallback.execute();
							}							
						}
				});
	}

	public static void showBulkEditCancelDialog(final Context context, final ActivityCallback callback) {

		// Reads the same flag as showBulkEditCancelNoticeDialog, so ticking the box in either one
		// hides both prompts.
		if (SettingRepositoryHolder.getRepository(context).isNotDisplayNextBulkEditCancel()) {
			if (callback != null) callback.execute();
			return;
		}

		DialogHelper.showCheckboxDialog(context,
				ResourceIds2.bulk_edit_cancel_title,
				ResourceIds2.bulk_edit_cancel_message,
				new BooleanCallback() {
					@Override
					public void onResult(boolean checked) {
						SettingRepositoryHolder.getRepository(context).setNotDisplayNextBulkEditCancel(checked);
						if (callback != null) callback.execute();
					}
				}
		);
	}

    /**
     * Message-only dialog whose single button just closes it.
     */
    public static void showInfoDialog(Context context) {
        showMessageDialog(context, ResourceIds2.return_information);
    }

    /**
     * The positive button runs listener; the negative button has a null listener but still closes
     * the dialog, as AlertDialog buttons dismiss on click.
     */
    public static void showDiscardDialog(Context context, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(ResourceIds2.dialog_title_discard))
                .setPositiveButton(ResourceIds2.dialog_discard, listener)
                .setNegativeButton(ResourceIds2.dialog_cancel, null)
                .create()
                .show();
    }

    public static void showCountConfirmDialog(Context context, int count, final ActivityCallback callback) {
    	String title = context.getString(ResourceIds2.dialog_title_edit_count);
    	// count fills the message resource's format argument.
    	String message = context.getString(ResourceIds2.dialog_message_edit_count, count);
    			
    	showOkCancelCallbackDialog(context, title, message, new VoidCallback() {
			@Override
			public void execute() {
				if (callback != null) {
					callback.execute();
				}
			}
		});
    }

	/**
	 * Variant of showBulkEditCancelDialog with different texts but the same stored flag.
	 */
	public static void showBulkEditCancelNoticeDialog(final Context context, final ActivityCallback callback) {

		if (SettingRepositoryHolder.getRepository(context).isNotDisplayNextBulkEditCancel()) {
			if (callback != null) callback.execute();
			return;
		}

		DialogHelper.showCheckboxDialog(context,
				ResourceIds2.bulk_edit_cancel_notice_title,
				ResourceIds2.bulk_edit_cancel_notice_message,
				new BooleanCallback() {
					@Override
					public void onResult(boolean checked) {
						SettingRepositoryHolder.getRepository(context).setNotDisplayNextBulkEditCancel(checked);
						if (callback != null) callback.execute();
					}
				}
		);
	}

    /**
     * Only the positive button reaches listener; Cancel closes the dialog with no callback.
     */
    public static void showRetryDialog(Context context, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(ResourceIds2.dialog_title_retry))
                .setPositiveButton(ResourceIds2.dialog_retry, listener)
                .setNegativeButton(ResourceIds2.dialog_cancel, null)
                .create()
                .show();
    }

    /**
     * Used by showInfoDialog; messageId is a string resource and the only button dismisses.
     */
    private static void showMessageDialog(Context context, int messageId) {
        new AlertDialog.Builder(context)
                .setMessage(messageId)
                .setPositiveButton(ResourceIds2.dialog_default_positive, null)
                .show();
    }

    public static void showPostCodeDialog(Context context, final SetPostCodeListener onPostSet) {
        final EditText input = new EditText(context);
        // The number input class brings up a numeric keyboard but doesn't stop the field being
        // left empty, so onPostSet can receive an empty string.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint(context.getString(ResourceIds2.post_code_hint));
        
        new AlertDialog.Builder(context)
        		.setTitle(ResourceIds2.post_code_title)
        		.setView(input)
                .setPositiveButton(ResourceIds2.post_code_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// onPostSet must not be null; it gets the raw text, read only when OK is
                    	// pressed.
                    	onPostSet.onSetPostCode(input.getText().toString());
                    }
                })
                .setNegativeButton(ResourceIds2.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	//ignore
                    }
                }).show();
    }

    /** The settings page's name for showPostCodeDialog. */
    public static void showPostCodeInputDialog(Context context, final SetPostCodeListener onPostSet) {
        showPostCodeDialog(context, onPostSet);
    }

    /** The settings page's name for showProfileNameDialog. */
    public static void showNicknameEditDialog(Context context, String oldName, final ProfileNameChangedListener listener) {
        showProfileNameDialog(context, oldName, listener);
    }

    public static void showProfileNameDialog(Context context, String oldName, final ProfileNameChangedListener listener) {
        // Inflated with no parent, since setView makes the dialog its container.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(ResourceIdsPrimary.profile_name_dialog, null, false);
        final EditText input = (EditText) layout.findViewById(ResourceIds.profile_name_input);
        // Prefills the old name, so OK without edits reports it unchanged.
        input.setText(oldName);
        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(ResourceIds2.profile_name_title))
                .setView(layout)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // listener must be non-null; it receives the text even when it equals
                        // oldName or is empty.
                        listener.changed(input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .create();
        // getWindow can return null, so the keyboard request is guarded; SOFT_INPUT_STATE_VISIBLE
        // opens the keyboard when the dialog appears.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        dialog.show();
    }

    /**
     * With cancelable false, Back or an outside tap can't close the dialog, which leaves the
     * single button as the only way out.
     */
    public static void showOptionMessageDialog(Context context, int messageId, boolean cancelable, DialogInterface.OnClickListener onClickListener) {
        // The strings come from the wrapped context, while the dialog itself is built on the
        // original context.
        Context wrappedContext = ContextWrapperHelper.wrap(context);
        new AlertDialog.Builder(context)
                .setTitle(wrappedContext.getString(ResourceIds2.info_dialog_title))
                .setMessage(wrappedContext.getString(messageId))
                .setPositiveButton(wrappedContext.getString(ResourceIds2.dialog_information_other), onClickListener)
                .setCancelable(cancelable)
                .show();
    }

    public static void showSingleChoiceDialog(Activity activity, int currentValue, DialogInterface.OnClickListener listener) {

        // The entries array holds the stored values as strings and the labels array the shown
        // texts; both must be in the same order, because the index found here is used against the
        // labels.
        String[] entryValues = activity.getResources().getStringArray(ArrayIds.receipt_input_parse_edited_relation_entries);
        int selected = -1;

        // Matches currentValue by string comparison, so 2 matches "2" at its index; with no match
        // selected stays -1 and no row is checked.
        for (int i = 0; i < entryValues.length; i++) {
            if (entryValues[i].equals(String.valueOf(currentValue))) {
                selected = i;
                break;
            }
        }

        // There are no buttons, and choosing a row doesn't close the dialog by itself, so closing
        // it is up to listener, which gets the row index.
        new AlertDialog.Builder(activity)
                .setTitle(ResourceIds2.receipt_input_parse_edited_relation_title)
                .setSingleChoiceItems(ArrayIds.receipt_input_parse_edited_relation_labels, selected, listener)
                .show();
    }

    public static void showChoiceDialog(Context context, DialogInterface.OnClickListener listener) {

        String selectGallery = context.getString(ResourceIds2.dialog_choice_gallery);
        String selectCamera = context.getString(ResourceIds2.dialog_choice_camera);

        // listener's which is 0 for gallery and 1 for camera, following the array order; picking
        // an item closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(context.getString(ResourceIds2.dialog_image_choice))
                .setItems(new CharSequence[] { selectGallery, selectCamera}, listener)
                .show();
    }

    /** Where the user lives: item 0 takes the current location, item 1 asks for a post code. */
    public static void showSelectResidenceDialog(Activity activity, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(ResourceIds2.residence_select_title)
                .setItems(new CharSequence[] { activity.getString(ResourceIds2.residence_current_location),
                        activity.getString(ResourceIds2.residence_post_code)}, listener)
                .show();
    }

    /** Asks before an input that touches an online account's records is saved; OK saves. */
    public static void showOnlineAccountConfirm(Context context, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(ResourceIds2.confirm)
                .setMessage(ResourceIds2.online_account_input_confirm)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Only a cancel button, which closes the dialog; no callback is offered.
     */
    public static void showMessageWithCancelDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle(ResourceIds2.alert)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * listener runs on Yes; No just closes the dialog.
     */
    public static void showYesNoDialog(Context context, DialogInterface.OnClickListener listener, String message) {
        new AlertDialog.Builder(context)
                .setTitle(ResourceIds2.confirm)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, listener)
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    public static AlertDialog createInitialSyncDialog(final Activity activity, DialogInterface.OnClickListener cancelListener) {
        // Returns null for a finishing activity, so callers must check for null; otherwise the
        // dialog is built but not shown.
        if (activity.isFinishing()) return null;
        return new AlertDialog.Builder(activity)
                .setTitle(ResourceIds2.initial_sync_title)
                .setMessage(ResourceIds2.initial_sync_message)
                .setPositiveButton(ResourceIds2.initial_sync_start, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the sync screen and finishes this activity, so Back from the sync
                        // screen doesn't return here.
                        activity.startActivity(InitialSyncActivity.Companion.normalIntent(activity));
                        activity.finish();
                    }
                })
                .setNegativeButton(ResourceIds2.dialog_cancel, cancelListener)
                .create();
    }

    /**
     * Null title and listener give an untitled dialog whose button only closes it.
     */
    public static void showErrorDialog(Activity activity, String message) {
        showTitledDialogWithCancel(activity, null, message, null, null);
    }

    /**
     * Like showErrorDialog, but with a title and a button listener, and still no cancel listener.
     */
    public static void showTitledMessageDialog(Activity activity, String title, String message, DialogInterface.OnClickListener onClickListener) {
        showTitledDialogWithCancel(activity, title, message, onClickListener, null);
    }

	public static void showTitledDialogWithCancel(Activity activity, String title, String message, DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
		// A finishing activity gets no dialog, so nothing is shown over a screen that is closing.
		if (activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(activity.getString(ResourceIds2.dialog_default_positive), listener)
				.setOnCancelListener(cancelListener)
				.show();
	}

	public static void showCategoryBulkEditDialog(final Context context, final ActivityCallback callback) {

		if (SettingRepositoryHolder.getRepository(context).isNotDisplayNextCategoryBulkEdit()) {
			if (callback != null) callback.execute();
			return;
		}

		// The event is logged only when the dialog is really shown, after the skip check.
		AnalyticsHelper.logInputAlert(FirebaseAnalytics.getInstance(context), "edit_category_all_show");

		DialogHelper.showCheckboxDialog(context,
				ResourceIds2.category_bulk_edit_title,
				ResourceIds2.category_bulk_edit_message,
				new BooleanCallback() {
					@Override
					public void onResult(boolean checked) {
						// The flag is stored before the callback runs, with true meaning the
						// prompt is skipped from now on.
						SettingRepositoryHolder.getRepository(context).setNotDisplayNextCategoryBulkEdit(checked);
						if (callback != null) callback.execute();
					}
				}
		);
	}

	/**
	 * onClickListener runs only on OK.
	 */
	public static void showOkCancelDialog(Activity activity, DialogInterface.OnClickListener onClickListener) {
		new AlertDialog.Builder(activity)
				.setTitle(ResourceIds2.ok_cancel_dialog_title)
				.setMessage(ResourceIds2.ok_cancel_dialog_message)
				.setPositiveButton(android.R.string.ok, onClickListener)
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	public static void showInitialSyncDialog(Activity activity) {
		Dialog dialog = createInitialSyncDialog(activity, null);
		// createInitialSyncDialog gives null for a finishing activity, hence the check.
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * Builds a titled OK/Cancel dialog from plain strings; OK calls callback without a null check,
	 * so callers pass a non-null wrapper.
	 */
	private static void showOkCancelCallbackDialog(Context context, String title, String message, final VoidCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.execute();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * title and message are string resource ids; the inflated layout supplies the message view and
	 * the checkbox.
	 */
	private static void showCheckboxDialog(Context context, int title,int message, final BooleanCallback callback) {
		View view = LayoutInflater.from(context).inflate(ResourceIdsPrimary.checkbox_dialog, null, false);
		
		TextView infoView = (TextView) view.findViewById(ResourceIds.checkbox_dialog_message);
		infoView.setText(message);
		
		final CheckBox checkBox = (CheckBox) view.findViewById(ResourceIds.checkbox_dialog_check);
		
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
        	
        	@Override
            public void onClick(DialogInterface dialog, int which) {
        		 // The checkbox is read at click time, so callers store the state the user left it
        		 // in.
        		 callback.onResult(checkBox.isChecked());
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel never calls callback, so the caller's flag update and continuation are
                // both skipped.
                dialog.dismiss();
            }
        });
        builder.create().show();
	}

	/**
	 * Amount check with fixed texts; l runs on the positive button.
	 */
	public static void showPositiveDialog(Context context,DialogInterface.OnClickListener l){
        new AlertDialog.Builder(context)
	        .setTitle(ResourceIds2.amount_check_title)
	        .setMessage(ResourceIds2.amount_check_message)
	        .setPositiveButton(ResourceIds2.amount_check_positive, l)
	        .setNegativeButton(ResourceIds2.dialog_cancel, null)
        .show();
	}

	public static void showAmountDifferenceDialog(Context context,DialogInterface.OnClickListener l,double total,double items){
        // Both amounts are cut to int before formatting, dropping fractions: items 1234.7 and
        // total 1200.2 show 1234 and a difference of 34 (from 34.5); Math.abs keeps the difference
        // positive whichever amount is larger.
        new AlertDialog.Builder(context)
	        .setTitle(ResourceIds2.amount_check_title)
	        .setMessage(context.getString(ResourceIds2.amount_difference_message,
	        		(int)items,(int)Math.abs(items-total)))
	        .setPositiveButton(ResourceIds2.amount_check_positive, l)
	        .setNegativeButton(ResourceIds2.dialog_cancel, null)
        .show();
	}
	
	/**
	 * No-argument callback for showOkCancelCallbackDialog; public methods adapt their
	 * ActivityCallback to it.
	 */
	private interface VoidCallback {
		public void execute();
	}
	
	/**
	 * Receives the checkbox state from showCheckboxDialog's OK button.
	 */
	private interface BooleanCallback {
		public void onResult(boolean res);
	}
	
	/**
	 * Continuation run after a prompt is accepted or, for the don't-show prompts, skipped; each
	 * public method taking one here accepts null.
	 */
	public interface ActivityCallback {
		public void execute();
	}
	
}
