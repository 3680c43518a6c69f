/*
 * Binds a RelativeLayout screen that holds a toolbar and a content frame. inflate, with or without
 * a parent, builds the tree from ResourceIdsPrimary.toolbarLayout and passes the root to bind.
 * bind requires both children and casts the root to RelativeLayout. It throws a
 * NullPointerException naming the first id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

public final class ToolbarLayoutBinding4 implements ViewBinding {
  /**
   * Narrowly typed so getRoot can return a RelativeLayout; bind's cast enforces the type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final Toolbar toolbar;

  private ToolbarLayoutBinding4(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout contentFrame, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarLayoutBinding4 inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root gets no layout parameters from a parent
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarLayoutBinding4 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the new root; parent must be non-null when attachToParent is
    // true, since addView is called on it.
    View root = inflater.inflate(ResourceIdsPrimary.toolbarLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarLayoutBinding4 bind(@NonNull View rootView) {
    // Looks up each required child in turn and reports the first one that is missing.
    int id;
    // The content frame is checked before the toolbar, so when both are missing the frame's id is
    // reported.
    missingId: {
      id = ResourceIds.contentFrame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = ResourceIds.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast runs only after both views were found; a root of another class throws
      // ClassCastException here.
      return new ToolbarLayoutBinding4((RelativeLayout) rootView, contentFrame, toolbar);
    }
    // Example: if only the toolbar is missing, id equals ResourceIds.toolbar, and its resource
    // name completes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
