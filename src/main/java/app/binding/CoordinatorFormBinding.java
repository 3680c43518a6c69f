/*
 * Resolves every expected child view of the coordinator form layout into typed public fields, or
 * fails with the first one that is missing. inflate creates the root view from the layout
 * resource, optionally attaches it, and passes it to bind. bind looks up fifteen children in a
 * fixed order and hands them, with the root cast to CoordinatorLayout, to the private constructor.
 * Instances are immutable after construction, and getRoot returns the same root that bind
 * received.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

/**
 * Binding wrapper for the {@code coordinator_form} layout.
 */
public final class CoordinatorFormBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which returns it as a CoordinatorLayout.
     */
    private final CoordinatorLayout _rootView;
    /**
     * Every public view field is final and non-null once bind returns, because bind throws before
     * construction if any lookup fails.
     */
    public final LinearLayout topLayout;
    public final LinearLayout middleLayout;
    public final LinearLayout bottomLayout;
    public final Spinner spinner;
    public final ConstraintLayout contentLayout;
    public final FrameLayout frameLayout;
    public final RecyclerView recyclerView;
    public final View firstView;
    public final View secondView;
    public final TextView titleText;
    public final MaterialButton actionButton;
    public final RelativeLayout footerLayout;
    public final TextView subtitleText;
    public final TextView captionText;
    public final MaterialButton secondaryButton;

    /**
     * Private, so bind is the only way to build an instance; each argument has already been
     * checked for null there.
     */
    private CoordinatorFormBinding(CoordinatorLayout rootView, LinearLayout topLayout,
                                   LinearLayout middleLayout, LinearLayout bottomLayout,
                                   Spinner spinner, ConstraintLayout contentLayout,
                                   FrameLayout frameLayout, RecyclerView recyclerView,
                                   View firstView, View secondView,
                                   TextView titleText, MaterialButton actionButton,
                                   RelativeLayout footerLayout, TextView subtitleText,
                                   TextView captionText, MaterialButton secondaryButton) {
        _rootView = rootView;
        this.topLayout = topLayout;
        this.middleLayout = middleLayout;
        this.bottomLayout = bottomLayout;
        this.spinner = spinner;
        this.contentLayout = contentLayout;
        this.frameLayout = frameLayout;
        this.recyclerView = recyclerView;
        this.firstView = firstView;
        this.secondView = secondView;
        this.titleText = titleText;
        this.actionButton = actionButton;
        this.footerLayout = footerLayout;
        this.subtitleText = subtitleText;
        this.captionText = captionText;
        this.secondaryButton = secondaryButton;
    }

    /**
     * Binds all expected views from a root view.
     *
     * @param rootView root view of the inflated layout
     * @return a typed binding object to access expected view references
     * @throws NullPointerException if one of expected IDs is missing
     */
    public static CoordinatorFormBinding bind(View rootView) {
        // id always holds the ID of the lookup in progress. When a lookup returns null, control
        // falls out of the nested ifs with id still naming that view, and the error message below
        // is built from it.
        int id = ResourceIds.top_layout;
        // findChildViewById searches the children of rootView, not rootView itself. A view that
        // exists but has a different type fails this cast with ClassCastException, not the
        // NullPointerException described in the documentation.
        LinearLayout topLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (topLayout != null) {
            id = ResourceIds.middle_layout;
            LinearLayout middleLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (middleLayout != null) {
                id = ResourceIds.bottom_layout;
                LinearLayout bottomLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (bottomLayout != null) {
                    id = ResourceIds.spinner;
                    Spinner spinner = (Spinner) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (spinner != null) {
                        id = ResourceIds.content_layout;
                        ConstraintLayout contentLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (contentLayout != null) {
                            id = ResourceIds.frame_layout;
                            FrameLayout frameLayout = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if (frameLayout != null) {
                                // The field is named recyclerView, but the lookup uses the
                                // form_recycler_view resource ID, so the layout must declare that
                                // ID.
                                id = ResourceIds.form_recycler_view;
                                RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                if (recyclerView != null) {
                                    id = ResourceIds.first_view;
                                    // Kept as a plain View with no cast, so any view type carrying
                                    // this ID is accepted.
                                    View firstView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                    if (firstView != null) {
                                        id = ResourceIds.second_view;
                                        View secondView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                        if (secondView != null) {
                                            id = ResourceIds.title_text;
                                            TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                            if (titleText != null) {
                                                id = ResourceIds.action_button;
                                                MaterialButton actionButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                if (actionButton != null) {
                                                    id = ResourceIds.footer_layout;
                                                    RelativeLayout footerLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                    if (footerLayout != null) {
                                                        id = ResourceIds.subtitle_text;
                                                        TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                        if (subtitleText != null) {
                                                            id = ResourceIds.caption_text;
                                                            TextView captionText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                            if (captionText != null) {
                                                                id = ResourceIds.secondary_button;
                                                                MaterialButton secondaryButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                if (secondaryButton != null) {
                                                                    // Reached only when all fifteen lookups succeed. The
                                                                    // root itself is cast here, so a root that is not a
                                                                    // CoordinatorLayout throws ClassCastException at
                                                                    // this point.
                                                                    return new CoordinatorFormBinding(
                                                                            (CoordinatorLayout) rootView,
                                                                            topLayout,
                                                                            middleLayout,
                                                                            bottomLayout,
                                                                            spinner,
                                                                            contentLayout,
                                                                            frameLayout,
                                                                            recyclerView,
                                                                            firstView,
                                                                            secondView,
                                                                            titleText,
                                                                            actionButton,
                                                                            footerLayout,
                                                                            subtitleText,
                                                                            captionText,
                                                                            secondaryButton);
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
        // getResourceName gives the full resource name of the ID that failed. For example, if
        // titleText is missing, id equals ResourceIds.title_text and the message names that entry.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is used as the missing-view signal, which matches the throws
        // clause in the documentation above.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates and binds the {@code coordinator_form} layout.
     *
     * @param inflater inflater used to create the layout
     * @param parent parent container
     * @param attachToParent whether to attach the inflated view to {@code parent}
     * @return a typed binding object to access expected view references
     */
    public static CoordinatorFormBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                 boolean attachToParent) {
        // Inflates with attachToParent false so that parent can still supply layout parameters for
        // the root while the view is added separately below.
        View rootView = inflater.inflate(ResourceIdsPrimary.coordinator_form, parent, false);
        // Adding the view before bind means the root stays attached to parent even when bind then
        // throws for a missing child. A null parent with attachToParent true throws here.
        if (attachToParent) {
            parent.addView(rootView);
        }
        // Any missing-view failure propagates to the caller of inflate.
        return bind(rootView);
    }

    @Override
    public CoordinatorLayout getRoot() {
        // Returns the same object that bind cast from its argument.
        return _rootView;
    }
}
