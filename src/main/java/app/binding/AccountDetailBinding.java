/*
 * Binds the account_detail layout by holding its ConstraintLayout root and six required child
 * views as final fields. inflate always inflates without attaching, adds the root to the parent
 * itself when asked, then hands it to bind. bind looks the children up one at a time and builds
 * the binding only when all six are found. Otherwise it throws, naming the first id that was
 * missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import net.obsavan.android.ui.component.AccountIconView;
import androidx.viewbinding.ViewBindings;

public final class AccountDetailBinding implements ViewBinding {

    /**
     * The view passed to bind, cast to ConstraintLayout, and what getRoot returns.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AccountIconView accountIcon;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final ConstraintLayout detailLayout;

    @NonNull
    public final TextView valueView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final MaterialButton showWithdrawalAccountBalanceButton;

    /**
     * Private, so instances come only from bind, after every view has been checked as non-null.
     */
    private AccountDetailBinding(@NonNull ConstraintLayout rootView, @NonNull AccountIconView accountIcon,
                                 @NonNull TextView titleView, @NonNull ConstraintLayout detailLayout,
                                 @NonNull TextView valueView, @NonNull TextView subtitleView,
                                 @NonNull MaterialButton actionButton) {
        this.rootView = rootView;
        this.accountIcon = accountIcon;
        this.titleView = titleView;
        this.detailLayout = detailLayout;
        this.valueView = valueView;
        this.subtitleView = subtitleView;
        this.showWithdrawalAccountBalanceButton = actionButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // Inflating with false and calling addView below lets the parent supply the root's layout
        // parameters while this method decides on attachment. When attachToParent is true, parent
        // must be non-null or addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.account_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AccountDetailBinding bind(@NonNull View rootView) {
        // id always holds the id of the view looked up last, so when a check fails the exception
        // below names that view; a missing value view, for example, leaves id at
        // account_detail_value.
        int id = R.id.account_icon_view;
        AccountIconView accountIcon = ViewBindings.findChildViewById(rootView, id);
        if (accountIcon != null) {
            id = R.id.account_detail_title;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView != null) {
                id = R.id.account_detail_layout;
                ConstraintLayout layoutID = ViewBindings.findChildViewById(rootView, id);
                if (layoutID != null) {
                    id = R.id.account_detail_value;
                    TextView valueView = ViewBindings.findChildViewById(rootView, id);
                    if (valueView != null) {
                        id = R.id.account_detail_subtitle;
                        TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
                        if (subtitleView != null) {
                            id = R.id.account_detail_action_button;
                            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
                            if (actionButton != null) {
                                // The layout's root must be a ConstraintLayout, or this cast
                                // throws ClassCastException.
                                return new AccountDetailBinding((ConstraintLayout) rootView, accountIcon, titleView,
                                        layoutID, valueView, subtitleView, actionButton);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the numeric id into its
        // full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
