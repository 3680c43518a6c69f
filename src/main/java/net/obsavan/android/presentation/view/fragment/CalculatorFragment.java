/*
 * Drives a calculator keypad: key taps go to CalculatorPresenterImpl, which calls back through the
 * CalculatorView methods to update the display, operator highlight, option row, kind hint and
 * confirm button. fromInputAmount picks between two layouts; the input-amount layout can include a
 * selector for payment (2), income (3) and transfer (4). fromInputAmount and inputType come from
 * saved state or, failing that, from the arguments in onCreate, and must be set before
 * onCreateView inflates. Key views are found by building resource names from the key strings. The
 * host listener is resolved from the parent fragment, then a fragment tagged "dialog_fragment",
 * then the activity.
 */
package net.obsavan.android.presentation.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import contract.CalculatorListener;
import contract.CalculatorPresenter;
import contract.CalculatorView;

import dialog.SelectionDialog;

import prefs.UserSettings;

import presenter.CalculatorPresenterImpl;

import resources.Colors;
import resources.Drawables;
import resources.Ids;
import resources.Layouts;
import resources.Menus;
import resources.Strings;

import util.Analytics;
import util.DialogController;

public class CalculatorFragment
        extends Fragment
        implements CalculatorView, SelectionDialog.Listener {
    /**
     * Used for both the arguments and the saved state, so restoreState reads either bundle the
     * same way.
     */
    private static final String   KEY_FROM_INPUT_AMOUNT = "from_input_amount";
    private static final String   KEY_TYPE              = "type";
    /**
     * Each entry must match a layout id named "calc_<key>_button", looked up by name at runtime. A
     * missing id makes findViewById return null, and binding the click listener then fails.
     */
    private static final String[] digitKeys             = {
            "1", "2", "3",
            "4", "5", "6",
            "7", "8", "9",
            "0", "00", "dot"};
    /**
     * Operator keys also need a "calc_<key>_background" id, which the highlight methods tint.
     */
    private static final String[] operatorKeys          = {
            "multiply", "divide",
            "minus", "plus"};
    private static final String[] functionKeys          = {"backspace", "special", "equal"};
    private CalculatorListener  listener;
    private CalculatorPresenter presenter;
    /**
     * Attached to the child fragment manager and resumed in onResume, and paused in onPause.
     */
    private DialogController    helper;
    private View rootView;
    private LinearLayout optionLayout;
    private TextView     optionTitleText;
    private TextView     optionValueText;
    private TextView     inputText;
    private View         backspaceButton;
    private TextView     descriptionText;
    private ImageButton  confirmButton;
    private ImageView    iconView;
    private TextView     hintText;
    private ViewGroup    hintLayout;
    private TextView     typeText;
    private boolean fromInputAmount;
    /**
     * Defaults to 2 (payment) when no bundle is given, as with newInstance. A non-null bundle
     * without the key gives 0, which hides the hint.
     */
    private int     inputType = 2;

    public static CalculatorFragment newInstance() {
        return new CalculatorFragment();
    }

    /**
     * Maps each operator to an analytics key; a value outside the four known operators is logged
     * as "other".
     */
    private void trackOperatorTap(String operator) {
        String key = "other";
        switch (operator) {
            case "plus":
                key = "plus_tap";
                break;
            case "minus":
                key = "minus_tap";
                break;
            case "multiply":
                key = "multi_tap";
                break;
            case "divide":
                key = "divide_tap";
                break;
        }
        Analytics.logCalculatorOperatorTap(FirebaseAnalytics.getInstance(getContext()), key);
    }

    /**
     * showType also stores the type in inputType. typeText is non-null here because the menu opens
     * only from the type selector that bindViews wires up.
     */
    private void applyType(int type) {
        showType(type);
        typeText.setText(getTypeLabel(type));
    }

    private void showTypeMenu() {
        Context context = getContext();

        MenuBuilder menu = new MenuBuilder(context);
        MenuInflater inflater = new MenuInflater(context);
        boolean isPremium = UserSettings.getInstance(context).isPremium();
        // Premium users get a different menu resource, which may offer more items; the callback
        // handles only the payment, income and transfer ids.
        inflater.inflate(isPremium ? Menus.calculatorTypePremium :
                Menus.calculatorType, menu);

        MenuPopupHelper popup = new MenuPopupHelper(context, menu, typeText);
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }

            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == Ids.menuPayment) {
                    selectTypeFromMenu(2);
                } else if (itemId == Ids.menuIncome) {
                    selectTypeFromMenu(3);
                } else if (itemId == Ids.menuTransfer) {
                    selectTypeFromMenu(4);
                }
                return false;
            }
        });
        popup.show();
    }

    private void selectTypeFromMenu(int toss) {
        applyType(toss);
    }

    private void bindViews(View view) {
        // Called with rootView, so view and rootView are the same object here.
        rootView.setOnClickListener(null);
        inputText = view.findViewById(Ids.calcInput);
        backspaceButton = view.findViewById(Ids.calcBackspace);
        descriptionText = view.findViewById(Ids.calcDescription);
        optionLayout = view.findViewById(Ids.optionLayout);
        optionTitleText = view.findViewById(Ids.optionTitle);
        optionValueText = view.findViewById(Ids.optionValue);
        confirmButton = view.findViewById(Ids.confirmButton);
        iconView = view.findViewById(Ids.hintIcon);
        hintLayout = view.findViewById(Ids.hintLayout);
        hintText = view.findViewById(Ids.hintText);

        // コールバック関数の登録.
        view.findViewById(Ids.confirmButton).setOnClickListener(this::onConfirmClick);
        optionLayout.setOnClickListener(this::onOptionClick);
        backspaceButton.setOnLongClickListener(this::onBackspaceLongClick);

        // Digit views are cast to ImageButton, so each must be one; operator and function keys
        // only need to be a View.
        for (String key : digitKeys) {
            ((ImageButton) view.findViewById(
                    getResources().getIdentifier("calc_" + key + "_button", "id",
                            getActivity().getPackageName())))
                    .setOnClickListener(v -> onDigitClick(key, v));
        }

        for (String key : CalculatorFragment.operatorKeys) {
            view.findViewById(
                    getResources().getIdentifier("calc_" + key + "_button", "id",
                            getActivity().getPackageName()))
                    .setOnClickListener(v -> onOperatorClick(key, v));
        }

        for (String key : functionKeys) {
            View keyView = view.findViewById(
                    getResources().getIdentifier("calc_" + key + "_button", "id",
                            getActivity().getPackageName()));
            switch (key) {
                case "backspace":
                    keyView.setOnClickListener(this::onBackspaceClick);
                    break;
                case "special":
                    keyView.setOnClickListener(this::onSpecialClick);
                    break;
                case "equal":
                    keyView.setOnClickListener(this::onEqualClick);
                    break;
            }
        }

        // The type selector is wired only in input mode and only when that layout contains it;
        // otherwise typeText stays null.
        if (fromInputAmount) {
            View typeLayout = view.findViewById(Ids.typeLayout);
            if (typeLayout != null) {
                typeText = view.findViewById(Ids.typeText);
                typeText.setText(getTypeLabel(inputType));
                typeLayout.setOnClickListener(this::onTypeClick);
            }
        }

        // Runs after the hint views are bound, so the initial hint matches the restored or default
        // inputType.
        showType(inputType);
    }

    /**
     * Returns true for any non-null bundle even if it lacks the keys, in which case the flag reads
     * false and the type 0.
     */
    private boolean restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            fromInputAmount = savedInstanceState.getBoolean(KEY_FROM_INPUT_AMOUNT);
            inputType = savedInstanceState.getInt(KEY_TYPE);
            return true;
        }

        return false;
    }

    /**
     * Returns null for any type other than 2, 3 or 4.
     */
    private String getTypeLabel(int type) {
        switch (type) {
        case 2:
            return getString(Strings.payment);
        case 3:
            return getString(Strings.income);
        case 4:
            return getString(Strings.transfer);
        }
        return null;
    }

    private void onConfirmClick(View v) {
        presenter.onConfirm();
    }

    private void onOptionClick(View v) {
        presenter.onOptionClick();
    }

    /**
     * Returning true consumes the long press, so a clear does not also trigger a single backspace.
     */
    private boolean onBackspaceLongClick(View v2) {
        presenter.onClear();
        return true;
    }

    private void onDigitClick(String key, View v) {
        presenter.onDigit(key);
    }

    private void onOperatorClick(String key, View v) {
        trackOperatorTap(key);
        presenter.onOperator(key);
    }

    private void onBackspaceClick(View v) {
        presenter.onBackspace();
    }

    private void onSpecialClick(View v) {
        presenter.onSpecial();
    }

    private void onEqualClick(View v) {
        presenter.onEqual();
    }

    private void onTypeClick(View v) {
        showTypeMenu();
    }

    /**
     * The chosen index goes to the presenter before the dialog closes.
     */
    private void onTypeDialogSelected(DialogInterface dialog, int position) {
        presenter.onChoiceSelected(position);
        dialog.dismiss();
    }

    /**
     * Marks input-amount mode, which selects the input layout in onCreateView and may enable the
     * type selector.
     */
    public static CalculatorFragment newInstanceWithType(int type) {
        CalculatorFragment fragment = new CalculatorFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_FROM_INPUT_AMOUNT, true);
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setConfirmButtonVisible(boolean visible) {
        if (visible) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space, so the layout does not shift when it toggles.
            confirmButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setInputDisplay(int inputAmount, int resId) {
        // Skips the update once the fragment is detached, since getContext is then null and the
        // drawable cannot be loaded.
        if (getContext() != null) {
            // inputAmount is converted to text first, because the setText overload taking an int
            // treats its argument as a string resource id.
            inputText.setText(String.valueOf(inputAmount));
            inputText.setBackground(ContextCompat.getDrawable(getContext(), resId));
        }
    }

    @Override
    public void hideOption() {
        optionLayout.setVisibility(View.GONE);
        optionTitleText.setVisibility(View.GONE);
        optionValueText.setVisibility(View.GONE);
    }

    @Override
    public String getOptionValue() {
        return optionValueText.getText().toString();
    }

    @Override
    public int getInputType() {
        return inputType;
    }

    /**
     * Restores each operator's normal tint and background. It stops early if the fragment detaches
     * mid-loop, because later lookups need a context.
     */
    @Override
    public void resetOperatorHighlight() {
        for (String key : operatorKeys) {
            if (getContext() == null) {
                break;
            }
            ImageView icon = rootView.findViewById(
                    getResources().getIdentifier("calc_" + key + "_button", "id",
                            getActivity().getPackageName()));
            icon.getDrawable().setColorFilter(
                    ContextCompat.getColor(getContext(), Colors.calculatorOperator), PorterDuff.Mode.SRC_IN);

            ImageView background = rootView.findViewById(
                    getResources().getIdentifier("calc_" + key + "_background", "id",
                            getActivity().getPackageName()));
            background.setImageResource(Drawables.operatorBackground);
        }
    }

    @Override
    public void onAmountSelected(double money, String description) {
        presenter.onAmountSelected(money, description);
    }

    @Override
    public void onDialogClosed() {

    }

    @Override
    public void showKind(int type) {
        showType(type);
    }

    /**
     * Type 0 returns before inputType is written, so hiding the hint keeps the previous type.
     * Types 2 and 3 share the default text but use different icons, and types 5 and 6 use the
     * transfer icon with one-sided texts. Any unlisted type falls back to the default text and
     * icon.
     */
    private void showType(int type) {
        // Kind 0 hides the hint entirely.
        if (type == 0) {
            hintLayout.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            return;
        }

        String text;
        int    icon;
        switch (type) {
        case 2:
            text = getString(Strings.kindDefault);
            icon = Drawables.kindDefault;
            break;
        case 3:
            text = getString(Strings.kindDefault);
            icon = Drawables.kindIncome;
            break;
        case 4:
            text = getString(Strings.kindTransfer);
            icon = Drawables.kindTransfer;
            break;
        case 5:
            text = getString(Strings.kindOnlyFrom);
            icon = Drawables.kindTransfer;
            break;
        case 6:
            text = getString(Strings.kindOnlyTo);
            icon = Drawables.kindTransfer;
            break;
        case 7:
            text = getString(Strings.kindNotAdjusted);
            icon = Drawables.kindNotAdjusted;
            break;
        case 8:
            text = getString(Strings.kindPayslip);
            icon = Drawables.kindDefault;
            break;
        default:
            text = getString(Strings.kindDefault);
            icon = Drawables.kindDefault;
        }

        // Layouts without a separate icon view draw the icon above the hint text as a top compound
        // drawable.
        if (iconView == null) {
            hintText.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        } else {
            iconView.setImageResource(icon);
        }
        hintText.setText(text);

        hintText.setVisibility(View.VISIBLE);
        // Recording the shown kind here is what getInputType and onSaveInstanceState report.
        inputType = type;
    }

    @Override
    public void showDialog() {
        helper.show();
    }

    @Override
    public boolean isEditable() {
        return listener.isEditable();
    }

    @Override
    public void showInvalidInputMessage() {
        Toast.makeText(getContext(), Strings.calculatorError, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMemoEntered(String lot, String memo) {
        listener.onMemoEntered(lot, memo);
    }

    @Override
    public void highlightOperator(String operator) {
        // Resetting first leaves only one operator highlighted; for example, tapping plus after
        // minus restores minus before tinting plus white.
        resetOperatorHighlight();
        ImageView icon = rootView.findViewById(
                getResources().getIdentifier("calc_" + operator + "_button", "id",
                        getActivity().getPackageName()));
        icon.getDrawable().setColorFilter(
                ContextCompat.getColor(getContext(), android.R.color.white), PorterDuff.Mode.SRC_IN);
        ImageView background = rootView.findViewById(
                getResources().getIdentifier("calc_" + operator + "_background", "id",
                        getActivity().getPackageName()));
        background.setImageResource(Drawables.operatorBackgroundSelected);
    }

    @Override
    public void setDescription(String itemName) {
        descriptionText.setText(itemName);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Fragment parentFragment = getParentFragment();
        // The dialog fallback is looked up in the same manager that holds this fragment, but it is
        // used only when there is no parent fragment.
        Fragment dialog = getParentFragmentManager().findFragmentByTag("dialog_fragment");
        try {
            if (parentFragment != null) {
                listener = (CalculatorListener) parentFragment;
            } else if (dialog != null) {
                listener = (CalculatorListener) dialog;
            } else {
                listener = (CalculatorListener) getActivity();
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    "Activity or Fragment must implement CalculatorContract.Listener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new CalculatorPresenterImpl(this);

        helper = new DialogController();

        // Saved state takes precedence, and the arguments are consulted only on first creation.
        boolean hasRestored = restoreState(savedInstanceState);
        if (!hasRestored) {
            restoreState(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Depends on onCreate having restored fromInputAmount, because the layout choice cannot
        // change after inflation.
        rootView = inflater.inflate(fromInputAmount ? Layouts.fragmentCalculatorInput :
                Layouts.fragmentCalculator, container, false);
        bindViews(rootView);
        presenter.setFromInputAmount(fromInputAmount);

        return rootView;
    }

    @Override
    public void onPause() {
        helper.pause();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        helper.attach(getChildFragmentManager());
        helper.resume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_FROM_INPUT_AMOUNT, fromInputAmount);
        outState.putInt(KEY_TYPE, inputType);
        // The presenter writes its own state into the same bundle, and onViewCreated restores it
        // after the views are bound, so its callbacks can update them.
        presenter.saveState(outState);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            presenter.restoreState(savedInstanceState);
        }
    }

    @Override
    public void showChoiceDialog(String[] labels, int checked) {
        // Tapping an item reports its index through onTypeDialogSelected, which also dismisses the
        // dialog.
        new AlertDialog.Builder(getContext())
                .setTitle(Strings.calculatorChoiceTitle)
                .setSingleChoiceItems(labels, checked, this::onTypeDialogSelected)
                .show();
    }

    @Override
    public void onPaymentSelected(int payment, String form, String to) {
        listener.onPaymentSelected(payment, form, to);
    }

    @Override
    public void setOption(String title, String option) {
        optionTitleText.setText(title);
        optionValueText.setText(option);
    }

}
