/*
 * View binding for a ConstraintLayout root holding a material card, an icon, a thumbnail and a
 * label. It offers only bind, with no inflate overloads, so callers inflate the layout themselves
 * and pass in the root. bind looks up four child ids in order and throws a NullPointerException
 * naming the first absent one. On success, the private constructor stores the views and getRoot
 * returns the root cast to ConstraintLayout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import app.res.ResourceIds;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for a layout whose root is a {@link ConstraintLayout} holding a card.
 * {@link #bind(View)} throws if any required child view is missing.
 */
public final class MaterialCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView iconImage;
  @NonNull
  public final  MaterialCardView cardView;
  @NonNull
  public final  ImageView thumbnailImage;
  @NonNull
  public final TextView labelText;

  private MaterialCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconImage,
                              @NonNull MaterialCardView cardView, @NonNull ImageView thumbnailImage,
                              @NonNull TextView labelText) {
    this.rootLayout = rootView;
    this.iconImage = iconImage;
    this.cardView = cardView;
    this.thumbnailImage = thumbnailImage;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }


  @NonNull
  public static MaterialCardBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so the error path can name it.
    int id;
    // A break from this block means a lookup failed. Success returns from inside the block.
    missingId: {
      id = ResourceIds.icon_image;
      // Lookups run in this order. If both icon_image and label_text are missing, only icon_image
      // is reported.
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ResourceIds.card_view;
      MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = ResourceIds.thumbnail_image;
      ImageView thumbnailImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = ResourceIds.label_text;
      TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when rootView is not a ConstraintLayout. It
      // happens only after all four lookups succeed.
      return new MaterialCardBinding((ConstraintLayout) rootView, iconImage, cardView, thumbnailImage, labelText);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
