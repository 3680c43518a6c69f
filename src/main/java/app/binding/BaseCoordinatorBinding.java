/*
 * Abstract data binding that exposes four views of a coordinator layout as public final fields,
 * set once in the constructor. A subclass maps the views and passes them to the protected
 * constructor, which first hands the binding component, root and local field count to
 * ViewDataBinding.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Data binding base of CoordinatorBinding2: the views its subclass passes in, in constructor order.
 */
public abstract class BaseCoordinatorBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final FrameLayout fragmentContainer;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final View overlayView;

    /**
     * _localFieldCount goes straight to ViewDataBinding, which sizes its tracking of observed
     * fields by it.
     */
    protected BaseCoordinatorBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout contentLayout, FrameLayout fragmentContainer, CoordinatorLayout coordinatorLayout, View overlayView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.fragmentContainer = fragmentContainer;
        this.coordinatorLayout = coordinatorLayout;
        this.overlayView = overlayView;
    }
}
