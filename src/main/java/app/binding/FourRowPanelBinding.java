/*
 * Binds a panel with a LinearLayout root and four RelativeLayout rows, each with a label TextView;
 * the second row also has a value TextView. Only bind is offered, so callers inflate the layout
 * themselves and pass its root in. bind looks up all nine children in row order and either builds
 * the binding or throws naming the first missing ID.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResourceIds;

public final class FourRowPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout firstRow;

  @NonNull
  public final TextView firstRowLabel;

  @NonNull
  public final RelativeLayout secondRow;

  @NonNull
  public final TextView secondRowLabel;

  @NonNull
  public final TextView secondRowValue;

  @NonNull
  public final RelativeLayout thirdRow;

  @NonNull
  public final TextView thirdRowLabel;

  @NonNull
  public final RelativeLayout fourthRow;

  @NonNull
  public final TextView fourthRowLabel;

  private FourRowPanelBinding(
    @NonNull LinearLayout rootView,
    @NonNull RelativeLayout firstRow,
    @NonNull TextView firstRowLabel,
    @NonNull RelativeLayout secondRow,
    @NonNull TextView secondRowLabel,
    @NonNull TextView secondRowValue,
    @NonNull RelativeLayout thirdRow,
    @NonNull TextView thirdRowLabel,
    @NonNull RelativeLayout fourthRow,
    @NonNull TextView fourthRowLabel
  ) {
    this.rootView = rootView;
    this.firstRow = firstRow;
    this.firstRowLabel = firstRowLabel;
    this.secondRow = secondRow;
    this.secondRowLabel = secondRowLabel;
    this.secondRowValue = secondRowValue;
    this.thirdRow = thirdRow;
    this.thirdRowLabel = thirdRowLabel;
    this.fourthRow = fourthRow;
    this.fourthRowLabel = fourthRowLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The nine views are searched for under the given root, which must itself be a LinearLayout for
   * the final cast to succeed.
   */
  @NonNull
  public static FourRowPanelBinding bind(@NonNull View rootView) {
    // Lookups run from the first row to the fourth, each row before its own text views, so a
    // layout lacking both second_row_value and third_row reports second_row_value.
    int id;
    missingId: {
      id = AppResourceIds.ResourceIds.first_row;
      RelativeLayout firstRow = ViewBindings.findChildViewById(rootView, id);
      if (firstRow == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.first_row_label;
      TextView firstRowLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstRowLabel == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.second_row;
      RelativeLayout secondRow = ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.second_row_label;
      TextView secondRowLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondRowLabel == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.second_row_value;
      TextView secondRowValue = ViewBindings.findChildViewById(rootView, id);
      if (secondRowValue == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.third_row;
      RelativeLayout thirdRow = ViewBindings.findChildViewById(rootView, id);
      if (thirdRow == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.third_row_label;
      TextView thirdRowLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdRowLabel == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.fourth_row;
      RelativeLayout fourthRow = ViewBindings.findChildViewById(rootView, id);
      if (fourthRow == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.fourth_row_label;
      TextView fourthRowLabel = ViewBindings.findChildViewById(rootView, id);
      if (fourthRowLabel == null) {
        break missingId;
      }

      // Constructor arguments follow the same row order as the lookups. They are positional, and
      // swapped TextView or RelativeLayout arguments would still compile while binding the wrong
      // views.
      return new FourRowPanelBinding((LinearLayout) rootView, firstRow, firstRowLabel, secondRow,
          secondRowLabel, secondRowValue, thirdRow, thirdRowLabel, fourthRow, fourthRowLabel);
    }
    // Only reached through a break, so id here is the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
