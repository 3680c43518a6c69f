/*
 * Binds the search_bar layout, a LinearLayout root with one required EditText, to a typed field;
 * inflate creates the root and can attach it, then bind looks up the input and builds the
 * instance.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import app.res.AppResourceIds;
import androidx.viewbinding.ViewBindings;

public final class SearchBarBinding implements ViewBinding {
    private final LinearLayout root;

    public final EditText input;

    private SearchBarBinding(LinearLayout root, EditText input) {
        this.root = root;
        this.input = input;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static SearchBarBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(AppResourceIds.ResourceIdsPrimary.search_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SearchBarBinding bind(View rootView) {
        // With a single lookup no labeled block is needed; the throw sits inline and names
        // search_input when that view is absent.
        int id = AppResourceIds.ResourceIds.search_input;
        EditText input = (EditText) ViewBindings.findChildViewById(rootView, id);
        if (input == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // rootView must be a LinearLayout, or this cast throws ClassCastException.
        return new SearchBarBinding((LinearLayout) rootView, input);
    }
}
