/*
 * Holds the root RelativeLayout and its image view, button and text view for a data-bound layout.
 * A subclass passes the four views to the constructor once, and they stay fixed.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class RelativeBaseBinding2 extends ViewDataBinding {
    // views
    @NonNull
    public final RelativeLayout rl;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final Button button;
    @NonNull
    public final TextView textView;

    protected RelativeBaseBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout rl
        , ImageView imageView
        , Button button
        , TextView textView
    ) {
        // _localFieldCount sizes the observable-field tracking in ViewDataBinding.
        super(_bindingComponent, _root, _localFieldCount);
        this.rl = rl;
        this.imageView = imageView;
        this.button = button;
        this.textView = textView;
    }
}
