/*
 * Binds a card layout with a group icon, a name, a sum and a second icon. The layout is either
 * inflated from the expense-group layout or an existing root is wrapped. bind finds each child by
 * ID and reports the first missing one by its resource name. It passes the root itself in as
 * subCard.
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
import androidx.viewbinding.ViewBindings;

import app.res.R;

public final class CardItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView groupIcon;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final TextView groupSum;

  /**
   * This is the same object that getRoot returns, not a separate child card.
   */
  @NonNull
  public final CardView subCard;

  @NonNull
  public final ImageView subIcon;

  private CardItemBinding(@NonNull CardView rootView, @NonNull ImageView groupIcon,
      @NonNull TextView groupName, @NonNull TextView groupSum, @NonNull CardView subCard,
      @NonNull ImageView subIcon) {
    this.rootView = rootView;
    this.groupIcon = groupIcon;
    this.groupName = groupName;
    this.groupSum = groupSum;
    this.subCard = subCard;
    this.subIcon = subIcon;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view, so the parent only lends layout params. When
    // attachToParent is true, the addView below attaches it, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.binding_card_expense_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding bind(@NonNull View rootView) {

    int id;
    missingId: {
      id = R.id.groupIcon;
      ImageView groupIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupIcon == null) {
        break missingId;
      }

      id = R.id.groupName;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.groupSum;
      TextView groupSum = ViewBindings.findChildViewById(rootView, id);
      if (groupSum == null) {
        break missingId;
      }

      // This comes from the root, not from a lookup, so no ID check exists for it. The cast throws
      // ClassCastException if the root is not a CardView.
      CardView subCard = (CardView) rootView;

      // This view is looked up under sub_icon, so when it alone is missing the exception names
      // sub_icon.
      id = R.id.sub_icon;
      ImageView subIcon = ViewBindings.findChildViewById(rootView, id);
      if (subIcon == null) {
        break missingId;
      }

      return new CardItemBinding((CardView) rootView, groupIcon, groupName, groupSum, subCard,
          subIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
