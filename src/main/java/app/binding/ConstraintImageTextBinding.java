/*
 * Gives typed access to the icon, divider and two text views of a ConstraintLayout-rooted layout.
 * inflate inflates the layout and passes the root to bind. bind looks up four ids in order and
 * either builds the holder or throws a NullPointerException naming the first id with no view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class ConstraintImageTextBinding implements ViewBinding {
  /**
   * Root view returned by getRoot; bind fills it by casting the inflated root to ConstraintLayout.
   */
  private final ConstraintLayout rootView;


  public final ImageView icon;


  public final View divider;


  public final TextView titleText;


  public final TextView subtitleText;

  private ConstraintImageTextBinding(
      ConstraintLayout rootView,
      ImageView icon,
      View divider,
      TextView titleText,
      TextView subtitleText
  ) {
    this.rootView = rootView;
    this.icon = icon;
    this.divider = divider;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * id is reassigned before each lookup so that, on a null result, the code after the block can
   * report exactly which view was missing. For example, a layout lacking image_text_title fails on
   * the third step, after icon and divider were found.
   */
  public static ConstraintImageTextBinding bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ResourceIds.divider;
      // The divider is typed as View, so its lookup needs no cast.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ResourceIds.image_text_title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.image_text_subtitle;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new ConstraintImageTextBinding((ConstraintLayout) rootView, icon, divider, titleText,
          subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Only this three-argument form exists. When attachToParent is true, parent must be non-null,
   * since the root is added to it after inflation.
   */
  public static ConstraintImageTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(ResourceIdsPrimary.constraint_image_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
