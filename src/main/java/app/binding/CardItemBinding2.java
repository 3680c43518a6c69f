/*
 * Binds the card_item layout, a CardView root holding a thumbnail, caption and badge, to typed
 * fields. inflate always builds the view without attaching, adds it to parent on request, then
 * calls bind, which resolves the three children in order and stops at the first missing one with a
 * NullPointerException naming it. The card field and getRoot() return the same CardView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class CardItemBinding2 implements ViewBinding {
  private final CardView rootView;

  public final ImageView thumbnail;

  public final TextView caption;

  public final ImageView badge;

  public final CardView card;

  private CardItemBinding2(@NonNull CardView rootView, @NonNull ImageView thumbnail,
      @NonNull TextView caption, @NonNull ImageView badge, @NonNull CardView card) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
    this.caption = caption;
    this.badge = badge;
    this.card = card;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the card itself; parent only shapes its layout params.
    View view = inflater.inflate(ResourceIdsPrimary.card_item, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static CardItemBinding2 bind(@NonNull View rootView) {
    // id keeps the last looked-up id so a missing view can be reported by name
    int id;
    missingId: {
      id = ResourceIds.card_thumbnail;
      ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = ResourceIds.card_caption;
      TextView caption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = ResourceIds.card_badge;
      ImageView badge = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // The root is the card, so no child lookup is made for it; it is cast instead, and a root
      // that is not a CardView fails here with ClassCastException.
      CardView card = (CardView) rootView;

      return new CardItemBinding2((CardView) rootView, thumbnail, caption, badge, card);
    }
    // Reached only through a break, with id left at the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
