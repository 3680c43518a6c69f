/*
 * Binds the main activity layout: a CoordinatorLayout with an included app bar, a content area, a
 * fragment container, a toolbar and an action button. bind first wraps the included app_bar view
 * with RelativeLayoutBinding. It then requires each remaining view in turn and throws a
 * NullPointerException naming the first missing ID. inflate loads ResourceIdsPrimary.activity_main
 * and delegates to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

public final class MainActivityBinding implements ViewBinding {
    private final CoordinatorLayout rootView;
    public final RelativeLayoutBinding appBarBinding;

    /**
     * Not a child lookup: bind fills it with the root view itself, so it refers to the same object
     * as rootView.
     */
    public final CoordinatorLayout coordinatorLayout;

    public final LinearLayout contentLayout;

    public final FrameLayout fragmentContainer;

    public final Toolbar toolbar;

    public final MaterialButton actionButton;

    private MainActivityBinding(
        CoordinatorLayout rootView,
        RelativeLayoutBinding appBarBinding,
        CoordinatorLayout coordinatorLayout,
        LinearLayout contentLayout,
        FrameLayout fragmentContainer,
        Toolbar toolbar,
        MaterialButton actionButton
    ) {
        this.rootView = rootView;
        this.appBarBinding = appBarBinding;

        this.coordinatorLayout = coordinatorLayout;

        this.contentLayout = contentLayout;

        this.fragmentContainer = fragmentContainer;

        this.toolbar = toolbar;

        this.actionButton = actionButton;
    }

    public static MainActivityBinding bind(View view) {
        int id = ResourceIds.app_bar;

        View appBar;

        appBar = ViewBindings.findChildViewById(view, id);

        if (appBar != null) {
            // The included view is bound before anything else is checked, so the lookups inside
            // RelativeLayoutBinding.bind run first.
            RelativeLayoutBinding appBarBinding = RelativeLayoutBinding.bind(appBar);

            // The root is cast here, before any required child is checked, so a wrong root type
            // fails with ClassCastException ahead of any missing-view error.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
            id = ResourceIds.content_layout;

            LinearLayout contentLayout;

            contentLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);

            if (contentLayout != null) {
                id = ResourceIds.fragment_container;

                FrameLayout fragmentContainer;

                fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(view, id);

                if (fragmentContainer != null) {
                    id = ResourceIds.toolbar;

                    Toolbar toolbar;

                    toolbar = (Toolbar) ViewBindings.findChildViewById(view, id);

                    if (toolbar != null) {
                        id = ResourceIds.action_button;

                        MaterialButton actionButton;

                        actionButton = (MaterialButton) ViewBindings.findChildViewById(view, id);

                        if (actionButton != null) {
                            return new MainActivityBinding(
                                (CoordinatorLayout) view,
                                appBarBinding,
                                coordinatorLayout,
                                contentLayout,
                                fragmentContainer,
                                toolbar,
                                actionButton
                            );
                        }
                    }
                }
            }
        }
        // id holds the last ID tried, for example ResourceIds.toolbar when the toolbar lookup
        // returned null. getResourceName expands it into the full resource name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates without a parent, so the root is not attached and gets no parent-derived layout
     * params.
     */
    public static MainActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MainActivityBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches; attachment happens only through the addView below, which needs
        // a non-null parent.
        View rootView = inflater.inflate(ResourceIdsPrimary.activity_main, parent, false);

        if (attachToParent) {
            parent.addView(rootView);
        }

        return bind(rootView);
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
