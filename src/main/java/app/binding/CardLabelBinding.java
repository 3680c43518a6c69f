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

/**
 * Binds the card_label layout, whose root is itself a CardView. inflate creates the tree and
 * passes it to bind. bind looks up the icon and label by id and fails with a NullPointerException
 * naming the first id that is absent. The cardView field takes no lookup: it is the root view.
 */
public final class CardLabelBinding implements ViewBinding {
  @NonNull
  private final CardView root;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final CardView cardView;

  private CardLabelBinding(@NonNull CardView root, @NonNull ImageView iconImage,
      @NonNull TextView labelText, @NonNull CardView cardView) {
    this.root = root;
    this.iconImage = iconImage;
    this.labelText = labelText;
    this.cardView = cardView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static CardLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceIdsPrimary.card_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardLabelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ResourceIds.card_label_icon;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ResourceIds.card_label_text;
      TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // This step casts the root instead of searching for a child. cardView is therefore the same
      // object as the private root that getRoot returns, and it throws a ClassCastException if the
      // layout root is not a CardView.
      CardView cardView = (CardView) rootView;

      return new CardLabelBinding((CardView) rootView, iconImage, labelText, cardView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
