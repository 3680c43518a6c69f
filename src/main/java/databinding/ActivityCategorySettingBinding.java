/*
 * View binding for a CoordinatorLayout-rooted screen with a toolbar, a list, an empty-state text,
 * an ad container and an extended floating action button. inflate builds the tree and calls bind,
 * which checks the five views in that order and throws a NullPointerException naming the first one
 * it cannot find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import net.obsavan.android.R;

/**
 * Holds the views of the activity_category_setting layout (the category, genre and often-used
 * item settings screen), looked up once by id.
 */
public final class ActivityCategorySettingBinding implements ViewBinding {
  private final CoordinatorLayout rootView;

  public final Toolbar toolbar;

  public final RecyclerView recyclerView;

  public final TextView emptyText;

  public final FrameLayout adContainer;

  public final ExtendedFloatingActionButton categorySettingFab;

  private ActivityCategorySettingBinding(CoordinatorLayout rootView, Toolbar toolbar,
      RecyclerView recyclerView, TextView emptyText, FrameLayout adContainer,
      ExtendedFloatingActionButton categorySettingFab) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.recyclerView = recyclerView;
    this.emptyText = emptyText;
    this.adContainer = adContainer;
    this.categorySettingFab = categorySettingFab;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivityCategorySettingBinding bind(View rootView) {
    int id;
    // The labeled block keeps the checks flat. Each miss breaks out past the return to the throw
    // with id still set to the failed lookup, and only a full run returns from inside the block.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        // Once one view is missing, the later views are not looked up.
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.category_setting_fab;
      ExtendedFloatingActionButton categorySettingFab = ViewBindings.findChildViewById(rootView, id);
      if (categorySettingFab == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or the cast throws ClassCastException.
      return new ActivityCategorySettingBinding((CoordinatorLayout) rootView, toolbar, recyclerView,
          emptyText, adContainer, categorySettingFab);
    }
    // This line is reached only through a break, so id names the missing view; for example, an
    // absent empty text is reported as package:id/empty_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ActivityCategorySettingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityCategorySettingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Unattached inflation returns the root itself with parent's layout params; attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_category_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
