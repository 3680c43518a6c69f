/*
 * Abstract data binding for a layout holding a header, a divider and five value text views, all
 * kept as public final fields that a subclass fills through the protected constructor.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Data binding base of TextRowsBinding: the views its subclass passes in, in constructor order.
 */
public abstract class BaseRowsBinding extends ViewDataBinding {

    @NonNull
    public final View divider;

    @NonNull
    public final TextView fifthValueText;

    @NonNull
    public final TextView fourthValueText;

    @NonNull
    public final TextView thirdValueText;

    @NonNull
    public final TextView firstValueText;

    @NonNull
    public final TextView secondValueText;

    @NonNull
    public final TextView headerText;

    /**
     * The value views arrive in the order fifth, fourth, third, first, second rather than by
     * number, so a subclass must pass them in this parameter order and not by the numbering in
     * their names.
     */
    protected BaseRowsBinding(Object _bindingComponent, View _root, int _localFieldCount, View divider, TextView fifthValueText, TextView fourthValueText, TextView thirdValueText, TextView firstValueText, TextView secondValueText, TextView headerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.fifthValueText = fifthValueText;
        this.fourthValueText = fourthValueText;
        this.thirdValueText = thirdValueText;
        this.firstValueText = firstValueText;
        this.secondValueText = secondValueText;
        this.headerText = headerText;
    }
}
