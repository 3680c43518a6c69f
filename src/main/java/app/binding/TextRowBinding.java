/*
 * Gives typed access to a text row layout's root, five text views and a divider. inflate creates
 * the layout and passes its root to bind, which checks each child by id in order and builds the
 * holder only if all six are present, otherwise throwing with the first missing id's name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class TextRowBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Not a child: bind stores the root view itself here, so container and getRoot() return the same
   * object.
   */
  public final LinearLayout container;

  public final AppCompatTextView titleText;

  public final AppCompatTextView valueText;

  public final AppCompatTextView dateText;

  public final AppCompatTextView amountText;

  public final AppCompatTextView labelText;

  public final View divider;

  private TextRowBinding(LinearLayout rootView, LinearLayout container,
      AppCompatTextView titleText, AppCompatTextView valueText,
      AppCompatTextView dateText, AppCompatTextView amountText,
      AppCompatTextView labelText, View divider) {
    this.rootView = rootView;
    this.container = container;
    this.titleText = titleText;
    this.valueText = valueText;
    this.dateText = dateText;
    this.amountText = amountText;
    this.labelText = labelText;
    this.divider = divider;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The view is always inflated unattached and added by this method, so parent must be non-null
   * when attachToParent is true.
   */
  public static TextRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(ResourceIdsPrimary.textRow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TextRowBinding bind(View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout fails with a
      // ClassCastException rather than the missing-view message.
      LinearLayout container = (LinearLayout) rootView;

      id = ResourceIds.textRowTitle;
      AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.textRowValue;
      AppCompatTextView valueText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = ResourceIds.textRowDate;
      AppCompatTextView dateText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = ResourceIds.textRowAmount;
      AppCompatTextView amountText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = ResourceIds.textRowLabel;
      AppCompatTextView labelText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = ResourceIds.textRowDivider;
      // No cast, so any view type is accepted for the divider and only its absence is an error.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new TextRowBinding((LinearLayout) rootView, container, titleText, valueText, dateText,
          amountText, labelText, divider);
    }
    // id still holds the failed lookup's id; for example textRowDate when title and value were
    // found but date was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
