package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

/**
 * Holds the grid layout's views plus a nested binding for the included header. Every member is
 * non-null after bind.
 */
public final class ScrollGridBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ContentLayoutBinding includedHeader;

  @NonNull
  public final LinearLayout leftColumn;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Guideline startGuide;

  @NonNull
  public final Guideline endGuide;

  @NonNull
  public final LinearLayout rightColumn;

  @NonNull
  public final TextView firstValueText;

  @NonNull
  public final TextView secondValueText;

  @NonNull
  public final TextView thirdValueText;

  @NonNull
  public final GridLayout gridLayout;

  @NonNull
  public final Space spacer;

  @NonNull
  public final TextView firstLabelText;

  @NonNull
  public final TextView secondLabelText;

  private ScrollGridBinding(@NonNull ScrollView rootView,
      @NonNull ContentLayoutBinding includedHeader, @NonNull LinearLayout leftColumn,
      @NonNull TextView titleText, @NonNull Guideline startGuide, @NonNull Guideline endGuide,
      @NonNull LinearLayout rightColumn, @NonNull TextView firstValueText,
      @NonNull TextView secondValueText, @NonNull TextView thirdValueText,
      @NonNull GridLayout gridLayout, @NonNull Space spacer, @NonNull TextView firstLabelText,
      @NonNull TextView secondLabelText) {
    this.rootView = rootView;
    this.includedHeader = includedHeader;
    this.leftColumn = leftColumn;
    this.titleText = titleText;
    this.startGuide = startGuide;
    this.endGuide = endGuide;
    this.rightColumn = rightColumn;
    this.firstValueText = firstValueText;
    this.secondValueText = secondValueText;
    this.thirdValueText = thirdValueText;
    this.gridLayout = gridLayout;
    this.spacer = spacer;
    this.firstLabelText = firstLabelText;
    this.secondLabelText = secondLabelText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root below only on request, so parent's layout params still
    // apply.
    View root = inflater.inflate(ResourceIdsPrimary.scroll_grid, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollGridBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to report its ID.
    int id;
    missingId: {
      id = ResourceIds.grid_header;
      // The include is found as a plain View, then bound through its own binding class.
      View includedHeader = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (includedHeader == null) {
        break missingId;
      }
      // This runs before the remaining lookups. A missing view inside the header throws from
      // ContentLayoutBinding.bind with that layout's ID, not from this method.
      ContentLayoutBinding binding_includedHeader = ContentLayoutBinding.bind(includedHeader);

      id = ResourceIds.grid_left_column;
      LinearLayout leftColumn = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (leftColumn == null) {
        break missingId;
      }

      id = ResourceIds.grid_title_text;
      TextView titleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Guidelines are required too. Removing one from the layout makes bind throw even if nothing
      // uses it.
      id = ResourceIds.grid_start_guide;
      Guideline startGuide = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (startGuide == null) {
        break missingId;
      }

      id = ResourceIds.grid_end_guide;
      Guideline endGuide = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (endGuide == null) {
        break missingId;
      }

      id = ResourceIds.grid_right_column;
      LinearLayout rightColumn = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rightColumn == null) {
        break missingId;
      }

      // firstValueText uses the shared value_text ID, which other layouts also use.
      id = ResourceIds.value_text;
      TextView firstValueText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstValueText == null) {
        break missingId;
      }

      id = ResourceIds.grid_second_value_text;
      TextView secondValueText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondValueText == null) {
        break missingId;
      }

      id = ResourceIds.grid_third_value_text;
      TextView thirdValueText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (thirdValueText == null) {
        break missingId;
      }

      id = ResourceIds.grid_layout;
      GridLayout gridLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (gridLayout == null) {
        break missingId;
      }

      id = ResourceIds.grid_spacer;
      Space spacer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      // firstLabelText is found by the shared note_text ID, not a grid_ ID.
      id = ResourceIds.note_text;
      TextView firstLabelText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstLabelText == null) {
        break missingId;
      }

      id = ResourceIds.grid_second_label_text;
      TextView secondLabelText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondLabelText == null) {
        break missingId;
      }

      // Passes the nested binding, not the raw header view. The cast requires the layout root to
      // be a ScrollView.
      return new ScrollGridBinding((ScrollView) rootView, binding_includedHeader, leftColumn,
          titleText, startGuide, endGuide, rightColumn, firstValueText, secondValueText,
          thirdValueText, gridLayout, spacer, firstLabelText, secondLabelText);
    }
    // id holds the first lookup that failed, so only that one view is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
