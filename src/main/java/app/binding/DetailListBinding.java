/*
 * Gives typed access to a detail list layout's sixteen child views (ten text views, five row
 * layouts and a divider), with no binding expressions. inflate creates the layout and hands the
 * root to bind, which looks up each child by id in a fixed order and builds the holder only when
 * every one is found; the first missing view ends the lookup with an exception that names its
 * resource. Fields are assigned once in the private constructor, so a holder never changes which
 * views it points to.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.divider.MaterialDivider;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class DetailListBinding implements ViewBinding {
  /**
   * Root returned by getRoot; kept private, unlike the child fields, so callers reach it only
   * through the ViewBinding interface.
   */
  private final LinearLayout rootView;

  public final LinearLayout row1;

  public final LinearLayout row2;

  public final LinearLayout row3;

  public final LinearLayout row4;

  public final LinearLayout row5;

  public final TextView titleText;

  public final TextView dateText;

  public final TextView amountText;

  public final TextView noteText;

  public final TextView categoryText;

  public final TextView accountText;

  public final TextView tagText;

  public final TextView balanceText;

  public final TextView timeText;

  public final TextView memoText;

  public final MaterialDivider divider;

  private DetailListBinding(LinearLayout rootView, TextView titleText,
      TextView dateText, TextView amountText, TextView noteText,
      TextView categoryText, TextView accountText, TextView tagText,
      TextView balanceText, TextView timeText, TextView memoText,
      LinearLayout row1, LinearLayout row2, LinearLayout row3,
      LinearLayout row4, LinearLayout row5, MaterialDivider divider) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.dateText = dateText;
    this.amountText = amountText;
    this.noteText = noteText;
    this.categoryText = categoryText;
    this.accountText = accountText;
    this.tagText = tagText;
    this.balanceText = balanceText;
    this.timeText = timeText;
    this.memoText = memoText;
    this.row1 = row1;
    this.row2 = row2;
    this.row3 = row3;
    this.row4 = row4;
    this.row5 = row5;
    this.divider = divider;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false and then adds the view itself when attachToParent is set, so
   * parent only supplies layout parameters; a null parent with attachToParent true throws a
   * NullPointerException at addView.
   */
  public static DetailListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(ResourceIdsPrimary.detailList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup stores its id in id before searching, so when a view is null the break leaves id
   * naming that view. For example, a layout lacking the amount view fails on detailListAmount
   * after title and date were found. A view of the wrong class fails its cast with a
   * ClassCastException instead.
   */
  public static DetailListBinding bind(View rootView) {
    int id;
    // Labeled block: every break jumps past the return to the throw below, so reaching the return
    // proves all sixteen lookups succeeded.
    missingId: {
      id = ResourceIds.detailListTitle;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.detailListDate;
      TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = ResourceIds.detailListAmount;
      TextView amountText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = ResourceIds.detailListNote;
      TextView noteText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = ResourceIds.detailListCategory;
      TextView categoryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (categoryText == null) {
        break missingId;
      }

      id = ResourceIds.detailListAccount;
      TextView accountText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (accountText == null) {
        break missingId;
      }

      id = ResourceIds.detailListTag;
      TextView tagText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      id = ResourceIds.detailListBalance;
      TextView balanceText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = ResourceIds.detailListTime;
      TextView timeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = ResourceIds.detailListMemo;
      TextView memoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (memoText == null) {
        break missingId;
      }

      id = ResourceIds.detailListRow1;
      LinearLayout row1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      id = ResourceIds.detailListRow2;
      LinearLayout row2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (row2 == null) {
        break missingId;
      }

      id = ResourceIds.detailListRow3;
      LinearLayout row3 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (row3 == null) {
        break missingId;
      }

      id = ResourceIds.detailListRow4;
      LinearLayout row4 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (row4 == null) {
        break missingId;
      }

      id = ResourceIds.detailListRow5;
      LinearLayout row5 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (row5 == null) {
        break missingId;
      }

      id = ResourceIds.detailListDivider;
      MaterialDivider divider = (MaterialDivider) ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // rootView itself must be a LinearLayout, otherwise this cast throws even though all
      // children were found.
      return new DetailListBinding((LinearLayout) rootView, titleText, dateText, amountText,
          noteText, categoryText, accountText, tagText, balanceText, timeText, memoText, row1, row2,
          row3, row4, row5, divider);
    }
    // getResourceName turns the numeric id into its resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
