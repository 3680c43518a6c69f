/*
 * Binds the pair_text layout, whose LinearLayout root holds two required text views found by id.
 * inflate inflates detached, adds the root to the parent on request and delegates to bind, which
 * throws naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

public final class PairTextBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    private PairTextBinding(@NonNull LinearLayout rootView, @NonNull TextView firstText,
                            @NonNull TextView secondText) {
        this.rootView = rootView;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PairTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // When attachToParent is true, parent must be non-null or addView throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.pair_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PairTextBinding bind(@NonNull View rootView) {
        // If the first lookup fails, id still holds pair_first_text, so the message names that
        // view; id moves on only after it succeeds.
        int id = R.id.pair_first_text;
        TextView firstText = ViewBindings.findChildViewById(rootView, id);
        if (firstText != null) {
            id = R.id.pair_second_text;
            TextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText != null) {
                // The root must be a LinearLayout, or this cast throws ClassCastException.
                return new PairTextBinding((LinearLayout) rootView, firstText, secondText);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
