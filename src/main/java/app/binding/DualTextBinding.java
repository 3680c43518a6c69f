/*
 * Declares the two TextViews of a data-binding layout and leaves the binding work to a generated
 * subclass. Both inflate overloads go through ViewDataBinding.inflateInternal with the dual-text
 * layout and cast the result back to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIdsPrimary;

public abstract class DualTextBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    protected DualTextBinding(final Object bindingComponent, final View root, final int localFieldCount, final TextView titleText, final TextView subtitleText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @NonNull
    public static DualTextBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToParent) {
        // Falls back to the default binding component registered with DataBindingUtil, which is
        // null when none was set.
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DualTextBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToParent, @Nullable final Object bindingComponent) {
        // attachToParent is handed to the data-binding runtime as is, unlike the view-binding
        // classes, which inflate unattached and add the root themselves.
        return (DualTextBinding) ViewDataBinding.inflateInternal(layoutInflater, ResourceIdsPrimary.dualText, viewGroup, attachToParent, bindingComponent);
    }
}
