/*
 * Binds the scroll_form layout, rooted in a ScrollView, to fourteen required children: an included
 * layout held as IncludedLayoutBinding, texts, images, two dividers, a ConstraintLayout container
 * and a Space. bind looks them up one at a time, ending at the first missing view with a
 * NullPointerException naming that view's resource, and otherwise builds the binding. inflate
 * creates the tree and sends its root to bind. Field order, constructor order and lookup order all
 * differ, so each must be matched by name when a view is added or removed.
 */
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
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

/**
 * 与布局绑定的 {@link ViewBinding} 实现。
 */
public final class ScrollFormBinding2 implements ViewBinding {
    @NonNull
    private final ScrollView root;

    @NonNull
    public final ImageView arrow;

    @NonNull
    public final TextView caption;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView footer;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView label;

    @NonNull
    public final TextView note;

    /**
     * The included layout is exposed as its own binding rather than as a raw view, so its children
     * are reached through this object.
     */
    @NonNull
    public final IncludedLayoutBinding periodArea;

    @NonNull
    public final View secondDivider;

    @NonNull
    public final Space spacer;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView value;

    private ScrollFormBinding2(@NonNull ScrollView rootView, @NonNull IncludedLayoutBinding periodArea,
            @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull View divider,
            @NonNull View secondDivider, @NonNull TextView label, @NonNull TextView value,
            @NonNull ImageView icon, @NonNull TextView caption, @NonNull ImageView arrow,
            @NonNull ConstraintLayout container, @NonNull TextView footer, @NonNull Space spacer,
            @NonNull TextView note) {
        this.root = rootView;
        this.periodArea = periodArea;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.divider = divider;
        this.secondDivider = secondDivider;
        this.label = label;
        this.value = value;
        this.icon = icon;
        this.caption = caption;
        this.arrow = arrow;
        this.container = container;
        this.footer = footer;
        this.spacer = spacer;
        this.note = note;
    }

    @NonNull
    public static ScrollFormBinding2 bind(@NonNull View rootView) {
        // 缺少任一必需视图时跳出并报告其 ID
        int id;
        // Lookup order decides which ID is reported: if titleText and note are both absent, the
        // error names titleText because it is searched first.
        missingId: {
            id = ResourceIds.periodArea;
            View periodArea = ViewBindings.findChildViewById(rootView, id);
            if (periodArea == null) {
                break missingId;
            }
            // The included view is wrapped as soon as it is found, so its bind runs even when a
            // later view turns out to be missing.
            IncludedLayoutBinding binding_periodArea = IncludedLayoutBinding.bind(periodArea);

            id = ResourceIds.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ResourceIds.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = ResourceIds.secondDivider;
            View secondDivider = ViewBindings.findChildViewById(rootView, id);
            if (secondDivider == null) {
                break missingId;
            }

            id = ResourceIds.label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = ResourceIds.value;
            TextView value = ViewBindings.findChildViewById(rootView, id);
            if (value == null) {
                break missingId;
            }

            id = ResourceIds.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = ResourceIds.caption;
            TextView caption = ViewBindings.findChildViewById(rootView, id);
            if (caption == null) {
                break missingId;
            }

            id = ResourceIds.arrow;
            ImageView arrow = ViewBindings.findChildViewById(rootView, id);
            if (arrow == null) {
                break missingId;
            }

            // This container is a child found by ID, separate from the ScrollView root.
            id = ResourceIds.container;
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = ResourceIds.footer;
            TextView footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            id = ResourceIds.spacer;
            Space spacer = ViewBindings.findChildViewById(rootView, id);
            if (spacer == null) {
                break missingId;
            }

            id = ResourceIds.note;
            TextView note = ViewBindings.findChildViewById(rootView, id);
            if (note == null) {
                break missingId;
            }

            // Views are passed in lookup order, not field order; the root cast happens only after
            // all fourteen lookups pass.
            return new ScrollFormBinding2((ScrollView) rootView, binding_periodArea, titleText,
                    subtitleText, divider, secondDivider, label, value, icon, caption, arrow,
                    container, footer, spacer, note);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ScrollFormBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches directly; when attachToParent is true the root is added by
        // hand, which needs a non-null parent.
        View root = inflater.inflate(ResourceIdsPrimary.scroll_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return root;
    }
}
