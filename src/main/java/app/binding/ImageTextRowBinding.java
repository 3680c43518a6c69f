/*
 * Holds typed references to a row with two icons and a text inside a RelativeLayout root. inflate
 * builds the tree from the layout resource and passes its root to bind. bind looks up row_icon,
 * row_text and row_second_icon in that order and treats the root itself as the container. The
 * first missing id ends the lookup and is named in a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res.AppResourceIds.ResourceIds;
import app.res.AppResourceIds.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class ImageTextRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView secondIcon;

  private ImageTextRowBinding(@NonNull RelativeLayout rootView, @NonNull ImageView icon,
      @NonNull TextView text, @NonNull RelativeLayout container, @NonNull ImageView secondIcon) {
    this.rootView = rootView;
    this.icon = icon;
    this.text = text;
    this.container = container;
    this.secondIcon = secondIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTextRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params; it is attached
    // separately below.
    View root = inflater.inflate(ResourceIdsPrimary.layout_image_text_row, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTextRowBinding bind(@NonNull View rootView) {
    // A view that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      id = ResourceIds.row_icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ResourceIds.row_text;
      TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // container is the root itself, so container and getRoot() return the same view. The cast
      // sits between the lookups: a missing icon or text is reported before a root of the wrong
      // type, which throws ClassCastException here.
      RelativeLayout container = (RelativeLayout) rootView;

      id = ResourceIds.row_second_icon;
      // The second icon is checked last, so it is reported only when both earlier views were
      // found.
      ImageView secondIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      // Passes the root twice, once as the root view and once as the container.
      return new ImageTextRowBinding((RelativeLayout) rootView, icon, text, container, secondIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
