/*
 * Abstract data-binding base for a group item layout with an icon image, three text views and a
 * GroupViewModel variable. The inflate overloads create the layout through
 * ViewDataBinding.inflateInternal and cast the resulting binding to this type. The four-argument
 * form takes an explicit binding component, and the other uses the default one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.AppResourceIds;
import net.obsavan.android.view.model.GroupViewModel;

public abstract class GroupItemBinding extends ViewDataBinding {
    public final ImageView icon;
    public final TextView label;

    public final TextView subtitle;

    public final TextView caption;
    /**
     * Returned by getViewModel. It stays null until a subclass assigns it, since setViewModel is
     * left abstract here.
     */
    protected GroupViewModel viewModel;

    protected GroupItemBinding(Object obj, View view, int i, ImageView imageView, TextView textView, TextView textView2, TextView textView3) {
        super(obj, view, i);
        this.icon = imageView;
        this.label = textView;
        this.subtitle = textView2;
        this.caption = textView3;
    }

    public static GroupItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static GroupItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object bindingComponent) {
        // attachToParent is passed through, so the library itself adds the view to viewGroup when
        // it is true.
        return (GroupItemBinding) ViewDataBinding.inflateInternal(layoutInflater, AppResourceIds.ResourceIdsPrimary.group_item, viewGroup, attachToParent, bindingComponent);
    }

    public abstract void setViewModel(GroupViewModel groupViewModel);

    public GroupViewModel getViewModel() {
        return viewModel;
    }
}
