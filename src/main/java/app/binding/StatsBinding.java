package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import androidx.viewbinding.ViewBindings;

/**
 * Gives typed access to six TextViews under a LinearLayout root: title, value, date, status, count
 * and amount. No inflate method exists, so this class only wraps a view tree already inflated
 * elsewhere. bind looks up each text by id in a fixed order and returns a binding only when all
 * six exist. The first missing id ends in a NullPointerException naming its resource.
 */
public final class StatsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView amountText;

  private StatsBinding(@NonNull LinearLayout root, @NonNull TextView titleText,
      @NonNull TextView valueText, @NonNull TextView dateText, @NonNull TextView statusText,
      @NonNull TextView countText, @NonNull TextView amountText) {
    this.root = root;
    this.titleText = titleText;
    this.valueText = valueText;
    this.dateText = dateText;
    this.statusText = statusText;
    this.countText = countText;
    this.amountText = amountText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * rootView must already hold the inflated stats views. This method neither inflates nor attaches
   * anything; it only finds children and casts the root to LinearLayout.
   */
  @NonNull
  public static StatsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first absent view. If stats_status is missing, for example, title, value
    // and date have been found, id is stats_status at the break, and count and amount are never
    // searched, so a second missing view goes unreported until this one exists.
    missingId: {
      id = ResourceIds.stats_title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.stats_value;
      TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = ResourceIds.stats_date;
      TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = ResourceIds.stats_status;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = ResourceIds.stats_count;
      TextView countText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = ResourceIds.stats_amount;
      TextView amountText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      return new StatsBinding((LinearLayout) rootView, titleText, valueText, dateText, statusText,
          countText, amountText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
