/*
 * Binds a screen rooted in a RelativeLayout and looks up nine views below it: an ImageButton, a
 * ConstraintLayout, a TextView, a second ConstraintLayout, a LinearLayout, a ScrollView, a
 * MaterialButton, an ImageView and a second TextView. inflate creates the main-screen tree and
 * calls bind. bind walks the ids in a fixed nested order and throws at the first one not found.
 * The root is exposed twice, through getRoot and through the public mainLayout field, and both
 * refer to the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

import com.google.android.material.button.MaterialButton;

public final class MainScreenBinding3 implements ViewBinding {
    @NonNull
    public final RelativeLayout mainLayout;

    @NonNull
    public final MaterialButton button;

    @NonNull
    public final ImageButton imageButton;

    @NonNull
    public final ConstraintLayout topLayout;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView topText;

    @NonNull
    public final TextView bottomText;

    @NonNull
    private final RelativeLayout rootView;

    /**
     * Parameters come in lookup order, not in the order the fields are declared.
     */
    private MainScreenBinding3(@NonNull final RelativeLayout rootView, @NonNull final RelativeLayout mainLayout, @NonNull final ImageButton imageButton, @NonNull final ConstraintLayout topLayout, @NonNull final TextView topText, @NonNull final ConstraintLayout contentLayout, @NonNull final LinearLayout linearLayout, @NonNull final ScrollView scrollView, @NonNull final MaterialButton button, @NonNull final ImageView imageView, @NonNull final TextView bottomText) {
        this.rootView = rootView;
        this.mainLayout = mainLayout;
        this.imageButton = imageButton;
        this.topLayout = topLayout;
        this.topText = topText;
        this.contentLayout = contentLayout;
        this.linearLayout = linearLayout;
        this.scrollView = scrollView;
        this.button = button;
        this.imageView = imageView;
        this.bottomText = bottomText;
    }

    @NonNull
    public static MainScreenBinding3 bind(@NonNull final View view) {
        // The cast happens before any lookup, so a root that is not a RelativeLayout fails with
        // ClassCastException even when all child ids are present.
        final RelativeLayout relativeLayout = (RelativeLayout)view;
        // id tracks the current lookup; nine lookups follow, each nested inside the success of the
        // one before it.
        int id = ResourceIds.mainImageButton;
        final ImageButton imageButton = (ImageButton)ViewBindings.findChildViewById(view, id);
        if (imageButton != null) {
            id = ResourceIds.mainTopLayout;
            final ConstraintLayout constraintLayout = (ConstraintLayout)ViewBindings.findChildViewById(view, id);
            if (constraintLayout != null) {
                id = ResourceIds.mainTopText;
                final TextView textView = (TextView)ViewBindings.findChildViewById(view, id);
                if (textView != null) {
                    id = ResourceIds.mainContentLayout;
                    final ConstraintLayout constraintLayout2 = (ConstraintLayout)ViewBindings.findChildViewById(view, id);
                    if (constraintLayout2 != null) {
                        id = ResourceIds.mainLinearLayout;
                        final LinearLayout linearLayout = (LinearLayout)ViewBindings.findChildViewById(view, id);
                        if (linearLayout != null) {
                            id = ResourceIds.mainScrollView;
                            final ScrollView scrollView = (ScrollView)ViewBindings.findChildViewById(view, id);
                            if (scrollView != null) {
                                id = ResourceIds.mainButton;
                                final MaterialButton materialButton = (MaterialButton)ViewBindings.findChildViewById(view, id);
                                if (materialButton != null) {
                                    id = ResourceIds.mainImage;
                                    final ImageView imageView = (ImageView)ViewBindings.findChildViewById(view, id);
                                    if (imageView != null) {
                                        id = ResourceIds.mainBottomText;
                                        final TextView textView2 = (TextView)ViewBindings.findChildViewById(view, id);
                                        if (textView2 != null) {
                                            // relativeLayout is passed as both rootView and
                                            // mainLayout. The rest follow the lookup order: image
                                            // button, top layout, top text, content layout, linear
                                            // layout, scroll view, button, image, bottom text.
                                            return new MainScreenBinding3(relativeLayout, relativeLayout, imageButton, constraintLayout, textView, constraintLayout2, linearLayout, scrollView, materialButton, imageView, textView2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if the first seven lookups succeed and the image is missing, id holds mainImage
        // and the message names that resource; the bottom text is never checked.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static MainScreenBinding3 inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToParent) {
        // The parent only lends layout params here. The root is added to it below when
        // attachToParent is true, which requires viewGroup to be non-null.
        final View root = layoutInflater.inflate(ResourceIdsPrimary.mainScreen, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
