/*
 * Binds a card layout whose root is a MaterialCardView holding a TextView and an ImageView. bind
 * finds the text first, then the image, and throws a NullPointerException naming the first missing
 * id. inflate builds the thumbnail-card layout and delegates to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

import com.google.android.material.card.MaterialCardView;

public final class ThumbnailCardBinding implements ViewBinding {
    @NonNull
    public final ImageView imageView;

    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final TextView titleText;

    private ThumbnailCardBinding(@NonNull final MaterialCardView rootView, @NonNull final TextView titleText, @NonNull final ImageView imageView) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.imageView = imageView;
    }

    @NonNull
    public static ThumbnailCardBinding bind(@NonNull final View view) {
        // id is reassigned before each lookup so that a failure reports the view that was not
        // found, for example thumbnailImage when only the text exists.
        int id = ResourceIds.thumbnailText;
        final TextView textView = (TextView)ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            id = ResourceIds.thumbnailImage;
            final ImageView imageView = (ImageView)ViewBindings.findChildViewById(view, id);
            if (imageView != null) {
                // The root must be a MaterialCardView; the text comes before the image in the
                // constructor, as it does in the lookups.
                return new ThumbnailCardBinding((MaterialCardView)view, textView, imageView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ThumbnailCardBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToParent) {
        // attachToParent true requires a non-null viewGroup; otherwise the parent only informs the
        // root's layout params.
        final View root = layoutInflater.inflate(ResourceIdsPrimary.thumbnailCard, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public MaterialCardView getRoot() {
        return this.rootView;
    }
}
