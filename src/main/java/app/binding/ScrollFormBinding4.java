/*
 * Binds the scroll_form layout: a ScrollView root with an image, two buttons and two text views,
 * all required. Callers either inflate the layout, with or without a parent, or pass an existing
 * root to bind. bind finds the five children by id in order and throws on the first one that is
 * absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

public final class ScrollFormBinding4 implements ViewBinding {

    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final MaterialButton firstButton;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final MaterialButton secondButton;

    @NonNull
    public final TextView secondText;

    private ScrollFormBinding4(@NonNull ScrollView rootView, @NonNull ImageView imageView,
                              @NonNull MaterialButton firstButton, @NonNull TextView firstText,
                              @NonNull MaterialButton secondButton, @NonNull TextView secondText) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.firstButton = firstButton;
        this.firstText = firstText;
        this.secondButton = secondButton;
        this.secondText = secondText;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollFormBinding4 inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout parameters from a container and is not attached;
        // the caller must place it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScrollFormBinding4 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // Inflating detached and calling addView gives this method control of attachment; parent
        // must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.scroll_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollFormBinding4 bind(@NonNull View rootView) {
        // id always names the lookup in progress, so a failure at the second button, say, reports
        // scroll_form_second_button rather than an earlier view.
        int id = R.id.scroll_form_image;
        ImageView imageView = ViewBindings.findChildViewById(rootView, id);
        if (imageView != null) {
            id = R.id.scroll_form_first_button;
            MaterialButton firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton != null) {
                id = R.id.scroll_form_first_text;
                TextView firstText = ViewBindings.findChildViewById(rootView, id);
                if (firstText != null) {
                    id = R.id.scroll_form_second_button;
                    MaterialButton secondButton = ViewBindings.findChildViewById(rootView, id);
                    if (secondButton != null) {
                        id = R.id.scroll_form_second_text;
                        TextView secondText = ViewBindings.findChildViewById(rootView, id);
                        if (secondText != null) {
                            // The root must be a ScrollView; a different root type throws
                            // ClassCastException.
                            return new ScrollFormBinding4((ScrollView) rootView, imageView, firstButton, firstText,
                                    secondButton, secondText);
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the numeric id into
        // its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
