package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Data binding base of TwoTextBinding3: the views its subclass passes in, in constructor order.
 */
public abstract class BaseTwoTextBinding extends ViewDataBinding {

    @NonNull
    public final TextView detailText;

    @NonNull
    public final TextView labelText;

    protected BaseTwoTextBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView detailText, TextView labelText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.detailText = detailText;
        this.labelText = labelText;
    }
}
