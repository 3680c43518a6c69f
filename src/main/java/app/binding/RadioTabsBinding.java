/*
 * Binds the radio_tabs layout, whose root is a RadioGroup with three RadioButton children found by
 * id; inflate and bind both end in a binding that exposes the group and the buttons.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/**
 * Binding of the radio_tabs layout: a group of three radio tabs that picks the history list's sort
 * filter.
 */
public final class RadioTabsBinding implements ViewBinding {
    private final RadioGroup rootView;
    public final RadioGroup radioGroup;
    public final RadioButton firstRadio;
    public final RadioButton secondRadio;
    public final RadioButton thirdRadio;

    private RadioTabsBinding(RadioGroup rootView, RadioButton firstRadio, RadioButton secondRadio, RadioButton thirdRadio) {
        this.rootView = rootView;
        // The root is the group itself, so radioGroup and getRoot return the same object.
        this.radioGroup = rootView;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.thirdRadio = thirdRadio;
    }

    @Override
    public RadioGroup getRoot() {
        return rootView;
    }

    public static RadioTabsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and attaches by addView only when asked, so parent must be
        // non-null in that case.
        View root = inflater.inflate(R.layout.radio_tabs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RadioTabsBinding bind(View rootView) {
        // The lookups run from first to third; id tracks the one being tried so the failure
        // message can name it.
        int id = R.id.first_radio;
        RadioButton firstRadio = ViewBindings.findChildViewById(rootView, id);
        if (firstRadio != null) {
            id = R.id.second_radio;
            RadioButton secondRadio = ViewBindings.findChildViewById(rootView, id);
            if (secondRadio != null) {
                id = R.id.third_radio;
                RadioButton thirdRadio = ViewBindings.findChildViewById(rootView, id);
                if (thirdRadio != null) {
                    return new RadioTabsBinding((RadioGroup) rootView, firstRadio, secondRadio, thirdRadio);
                }
            }
        }
        // Reached only when one of the three lookups returns null; the message names that button's
        // id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
