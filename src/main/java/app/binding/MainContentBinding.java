/*
 * Abstract data-binding holder for a main screen with a toolbar, a floating add button, a content
 * frame and header and body layouts. It has no inflate or bind methods, so instances come only
 * through a subclass calling the protected constructor, which stores the references as given.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class MainContentBinding extends ViewDataBinding {
    public final FloatingActionButton addButton;
    public final LinearLayout bodyLayout;
    public final CoordinatorLayout coordinatorLayout;
    public final FrameLayout contentFrame;
    public final View dividerView;
    public final LinearLayout headerLayout;
    public final Toolbar toolbar;
    public final TextView titleText;
    /**
     * Holds a nested binding rather than a View, so the views it wraps are reached through that
     * binding's own fields.
     */
    public final ImageTextBinding toolbarBinding;

    protected MainContentBinding(Object component, View view, int flag, LinearLayout headerLayout, TextView titleText, LinearLayout bodyLayout, FloatingActionButton addButton, FrameLayout contentFrame, CoordinatorLayout coordinatorLayout, Toolbar toolbar, ImageTextBinding toolbarBinding, View dividerView) {
        // component, view and flag go to ViewDataBinding before any field here is set.
        super(component, view, flag);
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.bodyLayout = bodyLayout;
        this.addButton = addButton;
        this.contentFrame = contentFrame;
        this.coordinatorLayout = coordinatorLayout;
        this.toolbar = toolbar;
        this.toolbarBinding = toolbarBinding;
        this.dividerView = dividerView;
    }
}
