/*
 * Wraps a layout holding a single FragmentContainerView as a view binding. bind requires that
 * container and throws a NullPointerException naming its id when it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class FragmentHostBinding2 implements ViewBinding {
    private final ConstraintLayout rootLayout;
    public final FragmentContainerView fragmentContainer;

    private FragmentHostBinding2(ConstraintLayout rootLayout, FragmentContainerView fragmentContainer) {
        this.rootLayout = rootLayout;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static FragmentHostBinding2 inflate(LayoutInflater inflater) {
        // A null parent means no layout params are generated for the root and nothing is attached.
        return inflate(inflater, null, false);
    }

    public static FragmentHostBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached and attaches afterwards only when asked, so parent must be non-null if
        // attachToParent is true.
        View root = inflater.inflate(ResourceIdsPrimary.fragment_host2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentHostBinding2 bind(View rootView) {
        int id = ResourceIds.fragment_host2_container;
        // Only descendants are searched, so the container must sit below the root. The root cast
        // at construction fails with ClassCastException for any root that is not a
        // ConstraintLayout.
        FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
        if (fragmentContainer != null) {
            return new FragmentHostBinding2((ConstraintLayout) rootView, fragmentContainer);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
