/*
 * Declares the abstract data-binding type for the two_line layout and its two text views. Both
 * inflate overloads go through ViewDataBinding.inflateInternal and cast the concrete binding it
 * builds; the three-argument form uses the default component from DataBindingUtil.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class TwoLineBinding extends ViewDataBinding {

    public final TextView firstText;

    public final TextView secondText;

    /**
     * localFieldCount goes to ViewDataBinding, which tracks that many observable fields for the
     * subclass.
     */
    protected TwoLineBinding(Object bindingComponent, View root, int localFieldCount,
                                     TextView firstText, TextView secondText) {
        super(bindingComponent, root, localFieldCount);
        this.firstText = firstText;
        this.secondText = secondText;
    }

    public static TwoLineBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static TwoLineBinding inflate(LayoutInflater inflater, ViewGroup root,
                                               boolean attachToRoot, Object bindingComponent) {
        return (TwoLineBinding) ViewDataBinding.inflateInternal(inflater, R.layout.two_line, root, attachToRoot, bindingComponent);
    }

}
