/*
 * Gives typed access to the views of the avatar_item layout, so callers never look them up by id
 * themselves. inflate builds the view tree from the layout and always hands it to bind. bind finds
 * the image, name, check box and separator by id, in that order, and returns a binding only when
 * all four exist. The first id that finds no view ends in a NullPointerException carrying that
 * id's resource name. The root must be a ConstraintLayout because bind casts it to one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.checkbox.MaterialCheckBox;

import net.obsavan.android.view.RoundImageView;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class AvatarItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final RoundImageView avatarImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final MaterialCheckBox selectCheckBox;

  @NonNull
  public final View separator;

  private AvatarItemBinding(@NonNull ConstraintLayout root, @NonNull RoundImageView avatarImage,
      @NonNull TextView nameText, @NonNull MaterialCheckBox selectCheckBox,
      @NonNull View separator) {
    this.root = root;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.selectCheckBox = selectCheckBox;
    this.separator = separator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static AvatarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false and then added by hand, so here parent only
    // supplies layout params. When attachToParent is true, parent must not be null, or addView
    // throws.
    View root = inflater.inflate(ResourceIdsPrimary.avatar_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvatarItemBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this labeled block to the one error path below. id always
    // holds the id tried last, so the message names the view that was absent rather than any
    // earlier one.
    missingId: {
      id = ResourceIds.avatar_image;
      RoundImageView avatarImage = (RoundImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = ResourceIds.avatar_name;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = ResourceIds.avatar_check_box;
      MaterialCheckBox selectCheckBox = (MaterialCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (selectCheckBox == null) {
        break missingId;
      }

      id = ResourceIds.avatar_separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      return new AvatarItemBinding((ConstraintLayout) rootView, avatarImage, nameText,
          selectCheckBox, separator);
    }
    // getResourceName turns the numeric id into its full resource name for the message. A missing
    // avatar_name child, for example, is reported under that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
