/*
 * Wraps the avatar layout's ConstraintLayout root together with its two required image views,
 * which bind finds by id. Both inflate overloads create the layout and pass it to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import net.obsavan.android.view.RoundImageView;
import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class ImageAvatarBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView avatarImage;

  public final RoundImageView imageView;

  private ImageAvatarBinding(ConstraintLayout rootView, ImageView avatarImage,
      RoundImageView imageView) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.imageView = imageView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ImageAvatarBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so the root takes no layout params from one and stays unattached.
    return inflate(inflater, null, false);
  }

  public static ImageAvatarBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added below only on request, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(ResourceIdsPrimary.image_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ImageAvatarBinding bind(View rootView) {
    int id;
    // Lookups run in order, and id is recorded before each one. On the first null the break skips
    // the constructor, and that id's resource name goes into the NullPointerException.
    missingId: {
      id = ResourceIds.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = ResourceIds.roundImage;
      RoundImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // Requires the layout root to be a ConstraintLayout, or the cast throws.
      return new ImageAvatarBinding((ConstraintLayout) rootView, avatarImage, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
