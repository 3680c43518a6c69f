/*
 * Abstract data-binding base that exposes a RelativeLayout field, with bind overloads that attach
 * to a view already inflated from the matching layout.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.AppResourceIds.ResourceIdsPrimary;

// Binding implementation for RelativeLayout-based layouts
// This class provides the binding between a view and data
public abstract class RelativeLayoutBinding extends ViewDataBinding {
    public final RelativeLayout rootLayout;
    
    protected RelativeLayoutBinding(Object bindingComponent, View root, int localFieldCount, 
            RelativeLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
    }
    
    public static RelativeLayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    public static RelativeLayoutBinding bind(View view, Object component) {
        // The library builds the generated binding registered for this layout id; the cast assumes
        // that binding extends this class.
        return (RelativeLayoutBinding) ViewDataBinding.bind(component, view, ResourceIdsPrimary.relativeLayoutContainer);
    }
}
