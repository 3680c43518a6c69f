/*
 * Declares seven views of the toolbar layout (two linear layouts, three images and two texts) as
 * public final fields on an abstract data-binding class that declares no variables. Instances come
 * from inflate, which leaves inflation and the choice of concrete subclass to
 * ViewDataBinding.inflateInternal and casts the result.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.AppResourceIds;

public abstract class ToolbarBinding extends ViewDataBinding {
    public final LinearLayout toolbarLayout;
    public final ImageView iconLeft;
    public final ImageView iconRight;
    public final LinearLayout footerLayout;
    public final ImageView badgeIcon;
    public final TextView titleText;
    public final TextView subtitleText;
    /**
     * The views are stored without null checks, and fieldCount goes to ViewDataBinding as the
     * number of observed fields.
     */
    protected ToolbarBinding(Object component, View root, int fieldCount,
                             LinearLayout toolbarLayout,
                             ImageView iconLeft,
                             ImageView iconRight,
                             LinearLayout footerLayout,
                             ImageView badgeIcon,
                             TextView titleText,
                             TextView subtitleText) {
        super(component, root, fieldCount);
        this.toolbarLayout = toolbarLayout;
        this.iconLeft = iconLeft;
        this.iconRight = iconRight;
        this.footerLayout = footerLayout;
        this.badgeIcon = badgeIcon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }


    public static ToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Falls back to DataBindingUtil's default component, which is null when none has been set.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static ToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object component) {
        // The cast assumes the toolbar layout maps to a ToolbarBinding subclass; with
        // attachToParent true the root is also added to parent.
        return (ToolbarBinding) ViewDataBinding.inflateInternal(inflater,
                AppResourceIds.ResourceIdsPrimary.toolbar,
                parent, attachToParent, component);
    }

}
