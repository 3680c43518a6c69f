/*
 * Declares the abstract data-binding type for the title layout, holding its single text view. The
 * inflate methods pass the layout id to ViewDataBinding.inflateInternal and cast the concrete
 * binding it returns; the shorter overload uses DataBindingUtil's default component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class TitleBinding extends ViewDataBinding {

    public final TextView titleText;

    protected TitleBinding(Object bindingComponent, View root, int localFieldCount,
                             TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
    }

    public static TitleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static TitleBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                           boolean attachToParent, Object bindingComponent) {
        // The cast holds only if the binding built for this layout is a subclass of this type.
        return (TitleBinding) ViewDataBinding.inflateInternal(inflater, R.layout.title, parent, attachToParent, bindingComponent);
    }

}
