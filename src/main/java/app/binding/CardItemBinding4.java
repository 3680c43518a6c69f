/*
 * View-binding holder for a card item whose root is a ConstraintLayout containing a title text
 * view and a thumbnail image. inflate builds the layout from its resource id, adds it to the
 * parent only when asked, and passes the root to bind. bind looks up each child by id and either
 * builds the holder or throws, naming the first id it could not find.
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

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class CardItemBinding4 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView thumbnailView;

  private CardItemBinding4(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull ImageView thumbnailView) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.thumbnailView = thumbnailView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding4 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout params without attaching.
    // The attach is done by hand below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(ResourceIdsPrimary.card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding4 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ResourceIds.card_title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.card_thumbnail;
      ImageView thumbnailView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailView == null) {
        break missingId;
      }

      return new CardItemBinding4((ConstraintLayout) rootView, titleText, thumbnailView);
    }
    // id still holds the lookup that failed. For example, it is card_thumbnail when the title was
    // found but the thumbnail was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
