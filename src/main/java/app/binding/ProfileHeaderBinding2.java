/*
 * Binds a ConstraintLayout that holds four TextViews, a CircleWithLineImageView and an ImageView,
 * all of them required. bind looks them up in the order first text, second text, circle image,
 * image, third text, fourth text, and throws a NullPointerException naming the first missing id.
 * inflate builds the profile-header layout and delegates to bind, and getRoot returns the root
 * that bind received.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

import net.obsavan.android.view.CircleWithLineImageView;

public final class ProfileHeaderBinding2 implements ViewBinding {
    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final CircleWithLineImageView circleImage;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView thirdText;

    @NonNull
    public final TextView fourthText;

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Parameters follow the lookup order, so the circle image and the plain image sit between the
     * second and third texts.
     */
    private ProfileHeaderBinding2(@NonNull final ConstraintLayout rootView, @NonNull final TextView firstText, @NonNull final TextView secondText, @NonNull final CircleWithLineImageView circleImage, @NonNull final ImageView imageView, @NonNull final TextView thirdText, @NonNull final TextView fourthText) {
        this.rootView = rootView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.circleImage = circleImage;
        this.imageView = imageView;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
    }

    @NonNull
    public static ProfileHeaderBinding2 bind(@NonNull final View view) {
        // Reassigning id before each lookup keeps it equal to the id that failed, which the throw
        // at the end reports.
        int id = ResourceIds.profileFirstText;
        final TextView textView = (TextView)ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            id = ResourceIds.profileSecondText;
            final TextView textView2 = (TextView)ViewBindings.findChildViewById(view, id);
            if (textView2 != null) {
                id = ResourceIds.profileCircleImage;
                // The cast assumes the layout declares this id with the circle view class; a
                // different view class fails with ClassCastException.
                final CircleWithLineImageView circleWithLineImageView = (CircleWithLineImageView)ViewBindings.findChildViewById(view, id);
                if (circleWithLineImageView != null) {
                    id = ResourceIds.profileImage;
                    final ImageView imageView = (ImageView)ViewBindings.findChildViewById(view, id);
                    if (imageView != null) {
                        id = ResourceIds.profileThirdText;
                        final TextView textView3 = (TextView)ViewBindings.findChildViewById(view, id);
                        if (textView3 != null) {
                            id = ResourceIds.profileFourthText;
                            final TextView textView4 = (TextView)ViewBindings.findChildViewById(view, id);
                            if (textView4 != null) {
                                // Reached only when all six lookups returned non-null views; the
                                // root view must be a ConstraintLayout.
                                return new ProfileHeaderBinding2((ConstraintLayout)view, textView, textView2, circleWithLineImageView, imageView, textView3, textView4);
                            }
                        }
                    }
                }
            }
        }
        // Example: if both texts and the circle image are found but the image is not, id equals
        // profileImage and the remaining two texts are never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ProfileHeaderBinding2 inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToParent) {
        // Inflating with attach set to false and then adding the root explicitly keeps the
        // parent's layout params on the root; attachToParent true needs a non-null viewGroup.
        final View root = layoutInflater.inflate(ResourceIdsPrimary.profileHeader, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
