/*
 * Gives typed access to the three required child views of the avatar layout, which are looked up
 * once when the binding is built. inflate creates the layout and hands its root to bind. bind
 * looks up each view in turn and either returns a binding holding all of them or throws, naming
 * the first id it could not find. The root must be a ConstraintLayout, since bind casts it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.R;
import net.obsavan.android.view.RoundImageView;
import androidx.viewbinding.ViewBindings;

public final class AvatarBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final RoundImageView avatarImage;

  public final ImageView badgeImage;

  public final TextView nameText;

  private AvatarBinding(
      ConstraintLayout rootView,
      RoundImageView avatarImage,
      TextView nameText,
      ImageView badgeImage) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.badgeImage = badgeImage;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static AvatarBinding inflate(
      LayoutInflater inflater,
      ViewGroup parent,
      boolean attachToParent) {
    // The parent is given to the inflater only to work out layout parameters, and attaching is
    // done separately below, so a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AvatarBinding bind(View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Reaching the end of this block means some lookup returned null, and id then holds that
    // view's id; with several views missing, only the first in lookup order is reported.
    missingId: {
      id = R.id.avatar_image;
      RoundImageView avatarImage = (RoundImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarImage != null) {
        id = R.id.name_text;
        TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (nameText != null) {
          id = R.id.badge_image;
          ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
          if (badgeImage != null) {
            return new AvatarBinding((ConstraintLayout) rootView, avatarImage, nameText,
                badgeImage);
          }
        }
      }
      break missingId;
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
