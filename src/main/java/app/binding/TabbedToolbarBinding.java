/*
 * Binds a screen rooted in a RelativeLayout that contains a LinearLayout, a ViewPager, a Toolbar
 * and a TabLayout. bind looks up the four ids in that order and throws an exception naming the
 * first one missing. The one-argument inflate inflates without a parent, the three-argument one
 * can attach to a parent, and both end in bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

import com.google.android.material.tabs.TabLayout;

public final class TabbedToolbarBinding implements ViewBinding {
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ViewPager viewPager;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    private final RelativeLayout rootView;

    /**
     * The constructor order is container, view pager, toolbar, tab layout, matching the lookups in
     * bind.
     */
    private TabbedToolbarBinding(@NonNull final RelativeLayout rootView, @NonNull final LinearLayout container, @NonNull final ViewPager viewPager, @NonNull final Toolbar toolbar, @NonNull final TabLayout tabLayout) {
        this.rootView = rootView;
        this.container = container;
        this.viewPager = viewPager;
        this.toolbar = toolbar;
        this.tabLayout = tabLayout;
    }

    @NonNull
    public static TabbedToolbarBinding bind(@NonNull final View view) {
        // id always holds the id being looked up, so the final exception names the first view that
        // is absent.
        int id = ResourceIds.tabbedContainer;
        final LinearLayout linearLayout = (LinearLayout)ViewBindings.findChildViewById(view, id);
        if (linearLayout != null) {
            id = ResourceIds.tabbedViewPager;
            final ViewPager viewPager = (ViewPager)ViewBindings.findChildViewById(view, id);
            if (viewPager != null) {
                id = ResourceIds.tabbedToolbar;
                final Toolbar toolbar = (Toolbar)ViewBindings.findChildViewById(view, id);
                if (toolbar != null) {
                    // The tab layout id is the same ResourceIds.tabLayout constant that
                    // ViewPagerTabsBinding looks up.
                    id = ResourceIds.tabLayout;
                    final TabLayout tabLayout = (TabLayout)ViewBindings.findChildViewById(view, id);
                    if (tabLayout != null) {
                        // The root view must be a RelativeLayout, or this cast throws
                        // ClassCastException.
                        return new TabbedToolbarBinding((RelativeLayout)view, linearLayout, viewPager, toolbar, tabLayout);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static TabbedToolbarBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        // Without a parent, the inflater creates no layout params for the root from a parent, and
        // nothing is attached.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static TabbedToolbarBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToParent) {
        // attachToParent true requires a non-null viewGroup, since the root is added to it
        // explicitly below.
        final View root = layoutInflater.inflate(ResourceIdsPrimary.tabbedToolbar, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
