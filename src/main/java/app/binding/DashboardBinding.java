/*
 * Binds the dashboard layout. inflate creates the view tree, and bind looks up eight child views
 * by id under the ConstraintLayout root. Seven of them are required and checked in a fixed order;
 * the first missing one stops the lookup and its id goes into the thrown NullPointerException.
 * secondLayout is optional: it is looked up without a check and stored as possibly null, so
 * callers must test it before use.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

public final class DashboardBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final RelativeLayout firstLayout;

    /**
     * Null when no view with dashboard_second_layout exists under the root; the only field of this
     * binding that may be null.
     */
    @Nullable
    public final LinearLayout secondLayout;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final RelativeLayout thirdLayout;

    @NonNull
    public final TextView thirdText;

    @NonNull
    public final RelativeLayout fourthLayout;

    private DashboardBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frameLayout,
                            @NonNull TextView firstText, @NonNull RelativeLayout firstLayout,
                            @Nullable LinearLayout secondLayout, @NonNull TextView secondText,
                            @NonNull RelativeLayout thirdLayout, @NonNull TextView thirdText,
                            @NonNull RelativeLayout fourthLayout) {
        this.rootView = rootView;
        this.frameLayout = frameLayout;
        this.firstText = firstText;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.secondText = secondText;
        this.thirdLayout = thirdLayout;
        this.thirdText = thirdText;
        this.fourthLayout = fourthLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // Inflates detached so the parent only supplies layout parameters, then attaches by hand.
        // With attachToParent true, parent must be non-null or addView throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.dashboard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DashboardBinding bind(@NonNull View rootView) {
        // id tracks the required view looked up last, so the exception reports exactly the view
        // that failed; a missing third text, for example, leaves id at dashboard_third_text.
        int id = R.id.dashboard_frame;
        FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
        if (frameLayout != null) {
            id = R.id.dashboard_first_text;
            TextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText != null) {
                id = R.id.dashboard_first_layout;
                RelativeLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
                if (firstLayout != null) {
                    // Optional view: may be null, so it is not checked
                    LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, R.id.dashboard_second_layout);
                    // The optional lookup above leaves id untouched, so if secondText is missing
                    // the message names dashboard_second_text and never the optional view.
                    id = R.id.dashboard_second_text;
                    TextView secondText = ViewBindings.findChildViewById(rootView, id);
                    if (secondText != null) {
                        id = R.id.dashboard_third_layout;
                        RelativeLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
                        if (thirdLayout != null) {
                            id = R.id.dashboard_third_text;
                            TextView thirdText = ViewBindings.findChildViewById(rootView, id);
                            if (thirdText != null) {
                                id = R.id.dashboard_fourth_layout;
                                RelativeLayout fourthLayout = ViewBindings.findChildViewById(rootView, id);
                                if (fourthLayout != null) {
                                    // The root must be a ConstraintLayout or this cast throws
                                    // ClassCastException; secondLayout is passed on whether or not
                                    // it was found.
                                    return new DashboardBinding((ConstraintLayout) rootView, frameLayout,
                                            firstText, firstLayout, secondLayout, secondText, thirdLayout,
                                            thirdText, fourthLayout);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached after a failed required lookup; the numeric id is turned into its full
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
