/*
 * Abstract data-binding base for the guideline item layout, exposing its container, guideline,
 * icon and title views plus a protected StartingBindingState handler. A subclass must implement
 * setHandler; this class only declares the views and the factory methods. Both inflate methods go
 * through ViewDataBinding.inflateInternal with LayoutIds.guidelineItem and cast the result to this
 * type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import onboarding.course.model.StartingBindingState;

import res.LayoutIds;

public abstract class GuidelineBinding2 extends ViewDataBinding {

    public final ConstraintLayout container;
    public final Guideline guideline;
    public final ImageView icon;
    public final TextView title;

    /**
     * Protected, so subclasses can store and read the value they receive in setHandler.
     */
    protected StartingBindingState handler;

    /**
     * _localFieldCount and the binding component are passed unchanged to ViewDataBinding; the four
     * views are only stored.
     */
    protected GuidelineBinding2(Object _bindingComponent, View _root, int _localFieldCount, TextView title, ImageView icon, ConstraintLayout container, Guideline guideline) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.icon = icon;
        this.container = container;
        this.guideline = guideline;
    }

    public abstract void setHandler(StartingBindingState handler);

    public static GuidelineBinding2 inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Uses the default component from DataBindingUtil, which is null unless one was set.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static GuidelineBinding2 inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent,
            Object component) {
        // inflateInternal inflates the layout and returns the binding mapped to it, and the cast
        // expects that binding to be a GuidelineBinding2.
        return (GuidelineBinding2) ViewDataBinding.inflateInternal(
                inflater,
                LayoutIds.guidelineItem,
                parent,
                attachToParent,
                component);
    }
}
