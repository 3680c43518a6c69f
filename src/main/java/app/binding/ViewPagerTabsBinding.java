/*
 * Binds a layout rooted in a LinearLayout that contains a header image and header text, a Toolbar,
 * a ViewPager2, a CoordinatorLayout, a TabLayout and a MaterialButton. bind resolves the seven ids
 * in a fixed nested order and throws a NullPointerException naming the first missing one. Both
 * inflate overloads build the view-pager-tabs layout and finish in bind, whose root is what
 * getRoot returns.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

public final class ViewPagerTabsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView headerImage;

    @NonNull
    public final TabLayout tabLayout;

    /**
     * Holds a ViewPager2 under the name viewPager; the constructor stores its viewPager2 parameter
     * here.
     */
    @NonNull
    public final ViewPager2 viewPager;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final AppCompatTextView headerText;

    @NonNull
    public final MaterialButton actionButton;

    /**
     * Parameter order follows the lookups in bind and differs from the field declaration order;
     * materialButton is stored as actionButton.
     */
    private ViewPagerTabsBinding(@NonNull final LinearLayout rootView, @NonNull final ImageView headerImage, @NonNull final AppCompatTextView headerText, @NonNull final Toolbar toolbar, @NonNull final ViewPager2 viewPager2, @NonNull final CoordinatorLayout coordinatorLayout, @NonNull final TabLayout tabLayout, @NonNull final MaterialButton materialButton) {
        this.rootView = rootView;
        this.headerImage = headerImage;
        this.headerText = headerText;
        this.toolbar = toolbar;
        this.viewPager = viewPager2;
        this.coordinatorLayout = coordinatorLayout;
        this.tabLayout = tabLayout;
        this.actionButton = materialButton;
    }

    @NonNull
    public static ViewPagerTabsBinding bind(@NonNull final View view) {
        // Before each lookup id is set to the id being searched, so the throw at the end names the
        // view that returned null.
        int id = ResourceIds.pagerHeaderImage;
        final ImageView imageView = (ImageView)ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = ResourceIds.pagerHeaderText;
            final AppCompatTextView appCompatTextView = (AppCompatTextView)ViewBindings.findChildViewById(view, id);
            if (appCompatTextView != null) {
                id = ResourceIds.pagerToolbar;
                final Toolbar toolbar = (Toolbar)ViewBindings.findChildViewById(view, id);
                if (toolbar != null) {
                    id = ResourceIds.pagerViewPager;
                    // The cast requires a ViewPager2 under this id; any other view class there
                    // would throw ClassCastException.
                    final ViewPager2 viewPager2 = (ViewPager2)ViewBindings.findChildViewById(view, id);
                    if (viewPager2 != null) {
                        id = ResourceIds.pagerCoordinator;
                        // The coordinator is found by id like the other views, so it can sit
                        // anywhere below the root.
                        final CoordinatorLayout coordinatorLayout = (CoordinatorLayout)ViewBindings.findChildViewById(view, id);
                        if (coordinatorLayout != null) {
                            // Uses the same ResourceIds.tabLayout constant as
                            // TabbedToolbarBinding.
                            id = ResourceIds.tabLayout;
                            final TabLayout tabLayout = (TabLayout)ViewBindings.findChildViewById(view, id);
                            if (tabLayout != null) {
                                id = ResourceIds.pagerActionButton;
                                final MaterialButton materialButton = (MaterialButton)ViewBindings.findChildViewById(view, id);
                                if (materialButton != null) {
                                    // All seven views were found; the root must be a LinearLayout
                                    // for this cast.
                                    return new ViewPagerTabsBinding((LinearLayout)view, imageView, appCompatTextView, toolbar, viewPager2, coordinatorLayout, tabLayout, materialButton);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: the image, text, toolbar and pager are found but there is no coordinator, so id
        // equals pagerCoordinator and the tab layout and button are never checked.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ViewPagerTabsBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        // No parent and no attachment, so the root gets no layout params from a parent.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ViewPagerTabsBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToParent) {
        // A parent passed here only supplies layout params. The root is added below, which
        // requires viewGroup to be non-null when attachToParent is true.
        final View root = layoutInflater.inflate(ResourceIdsPrimary.viewPagerTabs, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
