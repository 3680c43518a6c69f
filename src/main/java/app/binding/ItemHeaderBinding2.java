/*
 * Binds an item header layout: a ConstraintLayout root with a title TextView, an icon ImageView
 * and a divider View. inflate hands the freshly inflated root to bind. bind finds the three views
 * and wraps them, or throws a NullPointerException naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResourceIds;

public final class ItemHeaderBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private ItemHeaderBinding2(
    @NonNull ConstraintLayout rootView,
    @NonNull View divider,
    @NonNull ImageView icon,
    @NonNull TextView title
  ) {
    this.rootView = rootView;
    this.divider = divider;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHeaderBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches through addView only when asked, so a given parent's layout params apply even when
    // attachToParent is false; true with a null parent throws.
    final View root = inflater.inflate(
        AppResourceIds.ResourceIdsPrimary.item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHeaderBinding2 bind(@NonNull View rootView) {
    int id;
    // Lookups run title, icon, divider, which differs from the constructor's parameter order; the
    // message names whichever of these fails first.
    missingId: {
      id = AppResourceIds.ResourceIds.item_header_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.item_header_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.item_header_divider;
      // Typed as plain View, so a view of any class carrying the divider ID passes.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Arguments are reordered here to match the constructor's divider, icon, title order; the
      // root must be a ConstraintLayout or the cast throws.
      return new ItemHeaderBinding2((ConstraintLayout) rootView, divider, icon, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
