package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

/**
 * Binds the scroll_toolbar layout: a ScrollView and a Toolbar under a LinearLayout root. Two
 * inflate entry points lead to bind. The one-argument form builds a standalone view, and
 * inflateWithParent can attach the view to a parent. bind throws a NullPointerException naming the
 * first id it cannot find.
 */
public final class ScrollToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  private ScrollToolbarBinding(@NonNull LinearLayout root, @NonNull ScrollView scrollView,
      @NonNull Toolbar toolbar) {
    this.root = root;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ScrollToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // This form passes no parent and no attach. The root gets no parent layout params and is left
    // for the caller to place.
    return inflateWithParent(inflater, null, false);
  }

  @NonNull
  public static ScrollToolbarBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added afterwards, only when asked. Attaching with a null
    // parent throws.
    View root = inflater.inflate(ResourceIdsPrimary.scroll_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The scroll view is checked before the toolbar, so when both are missing, only scroll_view
      // is reported.
      id = ResourceIds.scroll_view;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ResourceIds.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ScrollToolbarBinding((LinearLayout) rootView, scrollView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
