package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

/**
 * View binding for the scroll layout without data binding: it only looks up views and keeps no
 * observers.
 */
public final class ScrollLayoutBinding implements ViewBinding {

    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Space spacer;

    @NonNull
    public final ImageView actionImage;

    /**
     * Wraps the included layout in its own binding so its views are reached through that object.
     */
    @NonNull
    public final ContentLayoutBinding includedLayout;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final View secondDivider;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final View firstDivider;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView unitText;

    private ScrollLayoutBinding(@NonNull ScrollView rootView, @NonNull ContentLayoutBinding includedLayout,
                                @NonNull TextView titleText, @NonNull ImageView iconImage, @NonNull ConstraintLayout contentLayout,
                                @NonNull TextView subtitleText, @NonNull View firstDivider, @NonNull View secondDivider,
                                @NonNull TextView valueText, @NonNull TextView unitText,
                                @NonNull ImageView actionImage, @NonNull TextView labelText,
                                @NonNull TextView hintText, @NonNull Space spacer, @NonNull TextView footerText) {
        this.rootView = rootView;
        this.includedLayout = includedLayout;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.contentLayout = contentLayout;
        this.subtitleText = subtitleText;
        this.firstDivider = firstDivider;
        this.secondDivider = secondDivider;
        this.valueText = valueText;
        this.unitText = unitText;
        this.actionImage = actionImage;
        this.labelText = labelText;
        this.hintText = hintText;
        this.spacer = spacer;
        this.footerText = footerText;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached and adds the view to the parent afterwards; with
        // attachToParent true the parent must be non-null.
        View root = inflater.inflate(ResourceIdsPrimary.H3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollLayoutBinding bind(@NonNull View rootView) {

        // Id of the view being looked up, reported if it is missing
        int id = ResourceIds.S0;
        // Each lookup searches only inside the root, and a missing view ends the chain at the
        // exception below.
        final View includedLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (includedLayout != null) {
            final ContentLayoutBinding binding_includedLayout = ContentLayoutBinding.bind(includedLayout);

            id = ResourceIds.W0;
            final TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if(titleText != null){

                id = ResourceIds.N5;
                final ImageView iconImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if(iconImage != null) {

                    id = ResourceIds.O5;
                    final ConstraintLayout contentLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if(contentLayout != null) {

                        id = ResourceIds.z8;
                        final TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if(subtitleText != null) {

                            id = ResourceIds.b9;
                            final View firstDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if(firstDivider != null){

                                id = ResourceIds.z9;
                                final View secondDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                if(secondDivider != null){

                                    id = ResourceIds.za;
                                    final TextView valueText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                    if(valueText != null) {

                                        id = ResourceIds.Aa;
                                        final TextView unitText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                        if(unitText != null) {

                                            id = ResourceIds.Uc;
                                            final ImageView actionImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                            if(actionImage != null) {

                                                id = ResourceIds.yf;
                                                final TextView labelText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                if(labelText != null) {

                                                    id = ResourceIds.ki;
                                                    final TextView hintText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                    if(hintText != null){

                                                        id = ResourceIds.Nn;
                                                        final Space spacer = (Space) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                        if(spacer != null) {

                                                            id = ResourceIds.Fp;
                                                            final TextView footerText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                            if(footerText != null) {


                                                                // The cast assumes the layout root is a ScrollView;
                                                                // any other root type fails here with
                                                                // ClassCastException.
                                                                return new ScrollLayoutBinding((ScrollView) rootView, binding_includedLayout,
                                                                        titleText, iconImage, contentLayout, subtitleText, firstDivider, secondDivider,
                                                                        valueText, unitText, actionImage, labelText, hintText, spacer, footerText);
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
        
        // Reached only when a lookup returns null; getResourceName throws instead if the id cannot
        // be resolved.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
