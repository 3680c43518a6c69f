/*
 * Binds a FrameLayout-rooted layout holding one TextView, resolving it by id and throwing with its
 * resource name if it is absent. inflate creates LayoutIds.frameText, optionally adds it to
 * parent, and hands it to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import res.LayoutIds;
import app.res.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class FrameTextBinding implements ViewBinding {

    public final TextView text;

    private final FrameLayout root;

    private FrameTextBinding(FrameLayout root, TextView text) {
        this.root = root;
        this.text = text;
    }

    /**
     * rootView is cast to FrameLayout only after text has been found.
     */
    public static FrameTextBinding bind(View rootView) {
        int id;
        // No break is needed: if text is null the block simply ends and control falls through to
        // the throw.
        missingId:
        {
            id = ResourceIds.text;
            TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (text != null) return new FrameTextBinding((FrameLayout) rootView, text);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Only this three-argument form exists. parent must be non-null when attachToParent is true.
     */
    public static FrameTextBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false, so this returns the inflated root itself, not parent.
        View root = inflater.inflate(LayoutIds.frameText, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
