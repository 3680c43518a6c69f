/*
 * Binds the input-form layout: a FrameLayout root around a RelativeLayout form, an EditText, an
 * extra LinearLayout, two labels, a ScrollView, top and bottom dividers, header, helper and footer
 * texts, and positive and negative Buttons. bind walks these thirteen lookups as one nested chain,
 * so each view is looked up only after every earlier one is present. The first null ends the chain
 * with an exception. inflate hands its freshly inflated root to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

public final class FormBinding4 implements ViewBinding {
    private final FrameLayout rootView;

    /**
     * Found under the content_layout id, the same id that RecyclerEmptyBinding resolves as its
     * empty-state RelativeLayout.
     */
    public final RelativeLayout formLayout;
    public final EditText inputField;
    public final LinearLayout extraLayout;
    public final TextView labelOne;
    public final TextView labelTwo;
    public final ScrollView scrollView;
    /**
     * Both dividers are kept as plain Views, so no cast is applied to them.
     */
    public final View dividerTop;
    public final View dividerBottom;
    public final TextView headerText;
    public final TextView helperText;
    /**
     * Filled from form_footer_text, an id distinct from the footer_text id that
     * ContentDetailBinding uses.
     */
    public final TextView footerText;
    public final Button positiveButton;
    public final Button negativeButton;

    public static FormBinding4 bind(View rootView) {
        // Carries the id of the lookup being tried; when a lookup yields null the chain stops and
        // this value, e.g. input_field if only the form layout was found, goes into the exception
        // message.
        int id;
        id = ResourceIds.content_layout;
        // findChildViewById searches the root's children and their descendants, so these views
        // need not be direct children of the root.
        RelativeLayout formLayout2 = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (formLayout2 != null) {
            id = ResourceIds.input_field;
            EditText inputField2 = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (inputField2 != null) {
                id = ResourceIds.extra_layout;
                LinearLayout extraLayout2 = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (extraLayout2 != null) {
                    id = ResourceIds.label_primary;
                    TextView labelOne2 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (labelOne2 != null) {
                        id = ResourceIds.label_secondary;
                        TextView labelTwo2 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (labelTwo2 != null) {
                            id = ResourceIds.scroll_view;
                            ScrollView scrollView2 = (ScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if (scrollView2 != null) {
                                id = ResourceIds.divider_top;
                                View dividerTop2 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                if (dividerTop2 != null) {
                                    id = ResourceIds.divider_bottom;
                                    View dividerBottom2 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                    if (dividerBottom2 != null) {
                                        id = ResourceIds.header_text;
                                        TextView headerText2 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                        if (headerText2 != null) {
                                            id = ResourceIds.helper_text;
                                            TextView helperText2 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                            if (helperText2 != null) {
                                                id = ResourceIds.form_footer_text;
                                                TextView footerText2 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                if (footerText2 != null) {
                                                    id = ResourceIds.positive_button;
                                                    Button positiveButton2 = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                    if (positiveButton2 != null) {
                                                        id = ResourceIds.negative_button;
                                                        Button negativeButton2 = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                        if (negativeButton2 != null) {
                                                            // Only the complete chain reaches this call; the
                                                            // FrameLayout cast throws ClassCastException if the
                                                            // root is of another type.
                                                            return new FormBinding4((FrameLayout) rootView, formLayout2, inputField2, extraLayout2, labelOne2, labelTwo2, scrollView2, dividerTop2, dividerBottom2, headerText2, helperText2, footerText2, positiveButton2, negativeButton2);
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
        // Reached from whichever level returned null; the message carries the full resource name
        // of that id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static FormBinding4 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params without the root being attached; attachToParent true
        // adds the root afterwards and needs a non-null parent.
        View root = inflater.inflate(ResourceIdsPrimary.form_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Private, so instances come only from bind, with all thirteen children non-null.
     */
    private FormBinding4(FrameLayout rootView2, RelativeLayout formLayout2, EditText inputField2, LinearLayout extraLayout2, TextView labelOne2, TextView labelTwo2, ScrollView scrollView2, View dividerTop2, View dividerBottom2, TextView headerText2, TextView helperText2, TextView footerText2, Button positiveButton2, Button negativeButton2) {
        this.rootView = rootView2;
        this.formLayout = formLayout2;
        this.inputField = inputField2;
        this.extraLayout = extraLayout2;
        this.labelOne = labelOne2;
        this.labelTwo = labelTwo2;
        this.scrollView = scrollView2;
        this.dividerTop = dividerTop2;
        this.dividerBottom = dividerBottom2;
        this.headerText = headerText2;
        this.helperText = helperText2;
        this.footerText = footerText2;
        this.positiveButton = positiveButton2;
        this.negativeButton = negativeButton2;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
