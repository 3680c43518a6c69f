/*
 * Abstract data binding for the detail text layout, with six TextViews and a DetailState2 variable
 * whose setter a subclass supplies. The concrete subclass is the one that
 * ViewDataBinding.inflateInternal chooses for R.layout.detail_text.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.R;
import onboarding.course.model.DetailState2;

public abstract class DetailTextBinding extends androidx.databinding.ViewDataBinding {
    public final TextView captionText;

    public final TextView footerText;

    public final TextView hintText;

    public final TextView subtitleText;

    public final TextView titleText;

    public final TextView valueText;

    /**
     * The bound state, kept for subclasses; it is null until one is stored.
     */
    protected DetailState2 state;

    protected DetailTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView captionText, TextView footerText, TextView hintText, TextView subtitleText,
            TextView titleText, TextView valueText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.captionText = captionText;
        this.footerText = footerText;
        this.hintText = hintText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.valueText = valueText;
    }

    public abstract void setDetailState(DetailState2 state);

    public static DetailTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Uses the component registered as default with DataBindingUtil, which is null when none
        // has been set.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static DetailTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent, Object component) {
        // Unlike the view-binding classes, this passes attachToParent straight to the inflater.
        return (DetailTextBinding) ViewDataBinding.inflateInternal(inflater, R.layout.detail_text, parent, attachToParent, component);
    }
}
