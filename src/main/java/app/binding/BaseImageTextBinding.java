package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Data binding base of ImageTextBindingImpl: the views its subclass passes in, in constructor order.
 */
public abstract class BaseImageTextBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivImg;

    @NonNull
    public final TextView tvText;

    protected BaseImageTextBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivImg, TextView tvText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivImg = ivImg;
        this.tvText = tvText;
    }
}
