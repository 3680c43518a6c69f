/*
 * An abstract data-binding base that stores a RelativeLayout and a TextView handed in by a
 * subclass. It passes the component, root and observed-field count on to ViewDataBinding.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class RelativeBaseBinding extends ViewDataBinding {

    public final RelativeLayout layoutSearch;

    public final TextView textTitle;

    protected RelativeBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RelativeLayout layoutSearch, TextView textTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutSearch = layoutSearch;
        this.textTitle = textTitle;
    }

}
