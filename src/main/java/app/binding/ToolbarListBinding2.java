/*
 * Abstract data-binding base for a layout with a Toolbar, a RecyclerView list, an empty-state
 * TextView, a LinearLayout content area and a MaterialButton. Both inflate methods produce an
 * unattached root through ViewDataBinding.inflateInternal with LayoutIds.toolbarList and cast the
 * result to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import res.LayoutIds;

public abstract class ToolbarListBinding2 extends ViewDataBinding {

    public final MaterialButton button;
    public final LinearLayout content;
    public final TextView emptyText;
    public final RecyclerView list;
    
    public final Toolbar toolbar;

    /**
     * Views arrive in the order toolbar, list, emptyText, content, button; _localFieldCount goes
     * unchanged to ViewDataBinding.
     */
    protected ToolbarListBinding2(Object _bindingComponent, View _root, int _localFieldCount, Toolbar toolbar, RecyclerView list, TextView emptyText, LinearLayout content,
                                  MaterialButton button) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.list = list;
        this.emptyText = emptyText;
        this.content = content;
        this.button = button;
    }

    public static ToolbarListBinding2 inflate(LayoutInflater inflater) {
        // Uses DataBindingUtil's default component, which is null unless one was set.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ToolbarListBinding2 inflate(LayoutInflater inflater, Object component) {
        // parent is null and attachToRoot is false, so the caller must add getRoot to a container
        // itself.
        return (ToolbarListBinding2) ViewDataBinding.inflateInternal(inflater, LayoutIds.toolbarList, null, false, component);
    }
}
