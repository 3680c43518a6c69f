/*
 * Binds the toolbar_form layout, a CoordinatorLayout root with eleven required children: a
 * Toolbar, a MaterialButton, a FrameLayout, a LinearLayout, a divider view and six TextViews. bind
 * fetches each by ID in a fixed order and throws a NullPointerException naming the first one
 * missing; otherwise it builds the binding. inflate yields a detached tree, while
 * inflateWithParent can also add the root to a parent before binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

/**
 * 与布局绑定的 {@link ViewBinding} 实现。
 */
public final class ToolbarFormBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout root;

    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final TextView caption;

    @NonNull
    public final LinearLayout linearContainer;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView footer;

    @NonNull
    public final TextView label;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView summary;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView titleText;

    private ToolbarFormBinding(@NonNull CoordinatorLayout rootView,
            @NonNull TextView titleText, @NonNull FrameLayout frame,
            @NonNull TextView subtitleText, @NonNull LinearLayout linearContainer,
            @NonNull TextView label, @NonNull TextView summary, @NonNull TextView caption,
            @NonNull View divider, @NonNull MaterialButton actionButton, @NonNull Toolbar toolbar,
            @NonNull TextView footer) {
        this.root = rootView;
        this.titleText = titleText;
        this.frame = frame;
        this.subtitleText = subtitleText;
        this.linearContainer = linearContainer;
        this.label = label;
        this.summary = summary;
        this.caption = caption;
        this.divider = divider;
        this.actionButton = actionButton;
        this.toolbar = toolbar;
        this.footer = footer;
    }

    @NonNull
    public static ToolbarFormBinding bind(@NonNull View rootView) {
        // 缺少任一必需视图时跳出并报告其 ID
        int id;
        // id is overwritten before each lookup, so after a break it holds the ID that failed; with
        // frame and footer both absent, frame is reported because it is searched first.
        missingId: {
            // Several fields differ from their IDs: titleText comes from toolbarTitleText, and
            // subtitleText, label, caption, divider and footer likewise come from toolbar-prefixed
            // IDs, so renaming a field does not change which view is found.
            id = ResourceIds.toolbarTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.frame;
            FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            id = ResourceIds.toolbarSubtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ResourceIds.linearContainer;
            LinearLayout linearContainer = ViewBindings.findChildViewById(rootView, id);
            if (linearContainer == null) {
                break missingId;
            }

            id = ResourceIds.toolbarLabel;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = ResourceIds.summary;
            TextView summary = ViewBindings.findChildViewById(rootView, id);
            if (summary == null) {
                break missingId;
            }

            id = ResourceIds.toolbarCaption;
            TextView caption = ViewBindings.findChildViewById(rootView, id);
            if (caption == null) {
                break missingId;
            }

            id = ResourceIds.toolbarDivider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = ResourceIds.actionButton;
            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ResourceIds.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = ResourceIds.toolbarFooter;
            TextView footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            // Views are passed in lookup order; the CoordinatorLayout cast runs only after all
            // eleven lookups succeed.
            return new ToolbarFormBinding((CoordinatorLayout) rootView, titleText, frame,
                    subtitleText, linearContainer, label, summary, caption, divider, actionButton,
                    toolbar, footer);
        }
        // getResourceName turns the numeric ID into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ToolbarFormBinding inflate(@NonNull LayoutInflater inflater) {
        // Calls inflateWithParent with a null parent and false, so nothing is attached.
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static ToolbarFormBinding inflateWithParent(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment happens here rather than in the inflater so bind always receives the layout
        // root; attachToParent true with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(ResourceIdsPrimary.toolbar_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return root;
    }
}
