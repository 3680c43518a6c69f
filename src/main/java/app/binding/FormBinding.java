/*
 * Binds the form layout: a RelativeLayout root holding a title, a body EditText, a toolbar, a
 * scroll view and an action button, all of them required. inflate creates the layout and passes
 * its root to bind, which checks the views in turn and throws, naming the first one missing. The
 * root also serves as contentLayout, so the two fields point to one object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import app.R;
import androidx.viewbinding.ViewBindings;

public final class FormBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final Button actionButton;

    public final EditText bodyField;

    /**
     * Not looked up by id: bind fills this field with the root view itself.
     */
    public final RelativeLayout contentLayout;

    public final ScrollView scrollView;

    public final TextView titleView;

    public final Toolbar toolbar;

    private FormBinding(RelativeLayout rootView, Button actionButton, EditText bodyField,
            RelativeLayout contentLayout, ScrollView scrollView, TextView titleView,
            Toolbar toolbar) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.bodyField = bodyField;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        this.titleView = titleView;
        this.toolbar = toolbar;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static FormBinding inflate(LayoutInflater inflater) {
        // With no parent, the inflater cannot apply any parent layout parameters, and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    public static FormBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent is used for layout parameters only. Attaching happens below and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FormBinding bind(View rootView) {
        // Each lookup keeps its id so that a missing view can be reported by name.
        int id;
        // A null from any lookup breaks out here with id set to that view's id. The lookups run
        // title, body, toolbar, scroll, action, so that order decides which name is reported when
        // a form is missing several views.
        missingId: {
            id = R.id.form_title;
            TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleView != null) {
                id = R.id.form_body;
                EditText bodyField = (EditText) ViewBindings.findChildViewById(rootView, id);
                if (bodyField != null) {
                    id = R.id.form_toolbar;
                    Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
                    if (toolbar != null) {
                        id = R.id.form_scroll;
                        ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
                        if (scrollView != null) {
                            id = R.id.form_action;
                            Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
                            if (actionButton != null) {
                                // rootView is cast to RelativeLayout twice, once for the root and
                                // once for contentLayout, so a root of another type throws
                                // ClassCastException.
                                return new FormBinding((RelativeLayout) rootView, actionButton, bodyField, (RelativeLayout) rootView, scrollView, titleView, toolbar);
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
