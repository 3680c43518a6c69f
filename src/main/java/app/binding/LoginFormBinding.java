/*
 * Maps the login form layout into eighteen typed view references, failing fast on the first child
 * that is absent. inflate builds the root from the layout resource, optionally adds it to the
 * parent, and delegates to bind. bind resolves sixteen children in a fixed nested order and reuses
 * the root view itself for bodyLayout. It then passes everything to the private constructor, whose
 * fields never change afterwards. When a lookup fails, the ID of that failed lookup is turned into
 * its resource name and thrown inside a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

/**
 * Binding wrapper for the {@code login_form} layout.
 */
public final class LoginFormBinding implements ViewBinding {
    /**
     * The root is held privately and returned as a RelativeLayout by getRoot.
     */
    private final RelativeLayout _rootView;
    /**
     * All public fields are final. Each holds a looked-up child view, except bodyLayout, which is
     * the root view itself.
     */
    public final RelativeLayout contentLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final CardView cardView;
    public final RelativeLayout headerLayout;
    public final TextView labelText;
    public final TextView hintText;
    public final Button submitButton;
    public final RelativeLayout bodyLayout;
    public final View divider;
    public final RelativeLayout panelLayout;
    public final TextView panelTitle;
    public final EditText emailInput;
    public final RelativeLayout passwordPanel;
    public final TextView passwordLabel;
    public final EditText passwordInput;
    public final Button loginButton;

    /**
     * Private; only bind constructs instances, after every lookup has returned a non-null view.
     */
    private LoginFormBinding(RelativeLayout rootView, RelativeLayout contentLayout,
                             TextView titleText, TextView subtitleText,
                             CardView cardView, RelativeLayout headerLayout,
                             TextView labelText, TextView hintText,
                             Button submitButton, RelativeLayout bodyLayout,
                             View divider, RelativeLayout panelLayout,
                             TextView panelTitle, EditText emailInput,
                             RelativeLayout passwordPanel, TextView passwordLabel,
                             EditText passwordInput, Button loginButton) {
        _rootView = rootView;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.cardView = cardView;
        this.headerLayout = headerLayout;
        this.labelText = labelText;
        this.hintText = hintText;
        this.submitButton = submitButton;
        this.bodyLayout = bodyLayout;
        this.divider = divider;
        this.panelLayout = panelLayout;
        this.panelTitle = panelTitle;
        this.emailInput = emailInput;
        this.passwordPanel = passwordPanel;
        this.passwordLabel = passwordLabel;
        this.passwordInput = passwordInput;
        this.loginButton = loginButton;
    }

    /**
     * Binds expected views from the given root view.
     *
     * @param rootView inflated root view
     * @return a typed binding with references for all expected IDs
     * @throws NullPointerException if any expected view ID is missing
     */
    public static LoginFormBinding bind(View rootView) {
        // id tracks the lookup currently in progress. If any lookup returns null, the nested ifs
        // are skipped and id still names the missing view when the error is built.
        int id = ResourceIds.login_content_layout;
        // findChildViewById looks only below rootView, so an ID placed on the root itself would
        // not be found here. A wrong view type fails the cast with ClassCastException.
        RelativeLayout contentLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (contentLayout != null) {
            id = ResourceIds.login_title_text;
            TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = ResourceIds.login_subtitle_text;
                TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (subtitleText != null) {
                    // The CardView class comes from the AndroidX cardview library, so the view
                    // with this ID must be that exact type or a subclass.
                    id = ResourceIds.card_view;
                    CardView cardView = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (cardView != null) {
                        id = ResourceIds.header_layout;
                        RelativeLayout headerLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (headerLayout != null) {
                            id = ResourceIds.label_text;
                            TextView labelText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if (labelText != null) {
                                id = ResourceIds.hint_text;
                                TextView hintText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                if (hintText != null) {
                                    id = ResourceIds.submit_button;
                                    Button submitButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                    if (submitButton != null) {
                                        // bodyLayout is not looked up; it is the root cast
                                        // directly. The same object therefore appears as
                                        // _rootView, as bodyLayout and through getRoot, and a root
                                        // that is not a RelativeLayout throws ClassCastException
                                        // here.
                                        RelativeLayout bodyLayout = (RelativeLayout) rootView;
                                        // Because bodyLayout involves no lookup, id moves on
                                        // straight from submit_button to divider, and a later
                                        // failure still reports the correct ID.
                                        id = ResourceIds.divider;
                                        View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                        if (divider != null) {
                                            id = ResourceIds.panel_layout;
                                            RelativeLayout panelLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                            if (panelLayout != null) {
                                                id = ResourceIds.panel_title;
                                                TextView panelTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                if (panelTitle != null) {
                                                    id = ResourceIds.email_input;
                                                    EditText emailInput = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                    if (emailInput != null) {
                                                        id = ResourceIds.password_panel;
                                                        RelativeLayout passwordPanel = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                        if (passwordPanel != null) {
                                                            id = ResourceIds.password_label;
                                                            TextView passwordLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                            if (passwordLabel != null) {
                                                                id = ResourceIds.password_input;
                                                                EditText passwordInput = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                if (passwordInput != null) {
                                                                    id = ResourceIds.login_button;
                                                                    Button loginButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                    if (loginButton != null) {
                                                                        // Reached only when all sixteen lookups are
                                                                        // non-null; the argument order must match the
                                                                        // constructor parameters exactly.
                                                                        return new LoginFormBinding(
                                                                                (RelativeLayout) rootView,
                                                                                contentLayout,
                                                                                titleText,
                                                                                subtitleText,
                                                                                cardView,
                                                                                headerLayout,
                                                                                labelText,
                                                                                hintText,
                                                                                submitButton,
                                                                                bodyLayout,
                                                                                divider,
                                                                                panelLayout,
                                                                                panelTitle,
                                                                                emailInput,
                                                                                passwordPanel,
                                                                                passwordLabel,
                                                                                passwordInput,
                                                                                loginButton);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if passwordInput is missing, id equals ResourceIds.password_input and
        // getResourceName turns it into that resource's full name.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown only after a lookup has failed, since every successful path returns above.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates and binds the {@code login_form} layout.
     *
     * @param inflater inflater for the layout
     * @param parent parent view group
     * @param attachToParent whether to attach inflated view to {@code parent}
     * @return typed binding for the inflated form
     */
    public static LoginFormBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                           boolean attachToParent) {
        // Inflated with attachToParent false so that parent can supply layout parameters without
        // the view being attached yet.
        View rootView = inflater.inflate(ResourceIdsPrimary.login_form, parent, false);
        // With attachToParent true, parent must be non-null, or addView throws; the view is also
        // attached before bind has validated its children.
        if (attachToParent) {
            parent.addView(rootView);
        }
        // Missing-view errors from bind reach the caller unchanged.
        return bind(rootView);
    }

    @Override
    public RelativeLayout getRoot() {
        // Returns the root RelativeLayout that bodyLayout also refers to.
        return _rootView;
    }
}
