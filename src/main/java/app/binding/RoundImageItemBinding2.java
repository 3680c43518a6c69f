/*
 * Binds the round_image_item layout, a ConstraintLayout holding a RoundImageView, a name TextView
 * and a divider view. bind looks for all three in that order and stops at the first missing one,
 * throwing with its resource name. inflate builds the tree and passes its root to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

import net.obsavan.android.view.RoundImageView;

/**
 * 与布局绑定的 {@link ViewBinding} 实现。
 */
public final class RoundImageItemBinding2 implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final RoundImageView avatar;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView nameText;

    private RoundImageItemBinding2(@NonNull ConstraintLayout rootView,
            @NonNull RoundImageView avatar, @NonNull TextView nameText, @NonNull View divider) {
        this.root = rootView;
        this.avatar = avatar;
        this.nameText = nameText;
        this.divider = divider;
    }

    @NonNull
    public static RoundImageItemBinding2 bind(@NonNull View rootView) {
        // 缺少任一必需视图时跳出并报告其 ID
        int id;
        // id holds the ID of the lookup in progress, so after a break it names the first view not
        // found; with both avatar and divider absent, only avatar is reported.
        missingId: {
            id = ResourceIds.avatar;
            RoundImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = ResourceIds.nameText;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            // The field is named divider, but the ID searched is itemDivider.
            id = ResourceIds.itemDivider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // The root cast comes last, so a wrong root type surfaces as ClassCastException only
            // when all three views exist.
            return new RoundImageItemBinding2((ConstraintLayout) rootView, avatar, nameText, divider);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RoundImageItemBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the root by hand, which needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(ResourceIdsPrimary.round_image_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
