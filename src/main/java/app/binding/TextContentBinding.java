/*
 * Abstract data binding base that holds one non-null TextView supplied by a subclass constructor.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for a layout holding a single {@link TextView}.
 */
public abstract class TextContentBinding extends ViewDataBinding {
    /**
     * Final and assigned once in the constructor.
     */
    @NonNull public final TextView textView;
    protected TextContentBinding(Object bindingComponent, View rootView, int localFieldCount, TextView textView) {
        super(bindingComponent, rootView, localFieldCount);
                    this.textView = textView;
    }
}
