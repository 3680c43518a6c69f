/*
 * View-binding holder for a list screen rooted at a RelativeLayout, with a RecyclerView, a
 * toolbar, an inner content RelativeLayout and a NestedScrollView. inflate creates the layout and
 * hands its root to bind. bind finds the four children in order and builds the holder, or throws
 * naming the first id not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class ListScreenBinding4 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RelativeLayout contentPanel;

  @NonNull
  public final NestedScrollView scrollView;

  private ListScreenBinding4(@NonNull RelativeLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull Toolbar toolbar, @NonNull RelativeLayout contentPanel,
      @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.contentPanel = contentPanel;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListScreenBinding4 inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent and false gives a detached root without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListScreenBinding4 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. When attachToParent is true the view is added to parent by
    // hand, which needs a non-null parent.
    View root = inflater.inflate(ResourceIdsPrimary.list_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListScreenBinding4 bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to that lookup's id. Reaching the
    // return means all four views were found.
    missingId: {
      id = ResourceIds.list_recycler;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ResourceIds.list_toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ResourceIds.list_content;
      RelativeLayout contentPanel = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }

      id = ResourceIds.list_scroll;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout. It is a separate view from contentPanel, which was
      // found beneath it.
      return new ListScreenBinding4((RelativeLayout) rootView, recyclerView, toolbar, contentPanel,
          scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
