/*
 * Binds a LinearLayout root that must hold one TextView. inflate creates the view and optionally
 * attaches it, and bind checks for the child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

public final class LinearLayoutBinding2 implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView textView;

    private LinearLayoutBinding2(@NonNull LinearLayout rootView, @NonNull TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    /**
     * Fails with a NullPointerException carrying the resource name when the text view is missing.
     * The root cast fails for any view that is not a LinearLayout.
     */
    public static LinearLayoutBinding2 bind(@NonNull View view) {
        int id = ResourceIds.linear_text;
        TextView textView = ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            return new LinearLayoutBinding2((LinearLayout) view, textView);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The root is attached after inflation rather than by the inflater, so bind still receives the
     * inflated root and not the parent.
     */
    public static LinearLayoutBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ResourceIdsPrimary.linear_layout2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
