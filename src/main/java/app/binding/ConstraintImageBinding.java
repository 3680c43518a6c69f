/*
 * Binds the constraint_image layout, a ConstraintLayout root holding one required ImageView.
 * inflate and inflateWithParent build the tree and pass its root to bind, which looks up the image
 * and throws when it is absent. The resulting binding's root and content fields name the same
 * layout object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
public final class ConstraintImageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ConstraintLayout content;

    @NonNull
    public final ImageView image;

    private ConstraintImageBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout content, @NonNull ImageView image) {
        this.root = rootView;
        this.content = content;
        this.image = image;
    }

    @NonNull
    public static ConstraintImageBinding bind(@NonNull View rootView) {
        // 缺少必需视图时跳出并报告其 ID
        int id;
        // id is stored before the search, so a break leaves it pointing at the missing view and
        // the message after the block can name it.
        missingId: {
            // The root itself serves as content; a root of another type fails this cast with
            // ClassCastException before any lookup.
            ConstraintLayout content = (ConstraintLayout) rootView;

            id = ResourceIds.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            return new ConstraintImageBinding(content, content, image);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ConstraintImageBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds a detached tree, because no parent is given.
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static ConstraintImageBinding inflateWithParent(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation always passes false and attaches by hand, so bind sees the layout root itself;
        // attachToParent true with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(ResourceIdsPrimary.constraint_image, parent, false);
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
