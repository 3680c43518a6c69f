/*
 * Abstract data binding holding a LinearLayout, a FrameLayout and a Toolbar. The constructor only
 * stores the views a subclass passes in, and the class declares no inflate methods, variables or
 * binding logic of its own.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

public abstract class ToolbarFrameBinding2 extends androidx.databinding.ViewDataBinding {
    public final LinearLayout contentLayout;

    public final FrameLayout frameContainer;

    public final Toolbar toolbar;

    protected ToolbarFrameBinding2(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout contentLayout, FrameLayout frameContainer, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.frameContainer = frameContainer;
        this.toolbar = toolbar;
    }

}
