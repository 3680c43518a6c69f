/*
 * Wraps a layout rooted in a ScrollView that holds a help image, period, end, count and message
 * texts, a GridLayout and an included label layout. bind resolves each view by ID in order. For
 * the included layout, bind hands the found view to LabelBinding4.bind, so the nested views get
 * their own holder. Any absent ID makes bind throw NullPointerException naming that ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.gridlayout.widget.GridLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/**
 * Holds the views of the scroll_grid layout; every view is required.
 */
public final class ScrollGridBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView helpButton;

  @NonNull
  public final TextView periodText;

  /**
   * Holds the TextView found under review_calendar_end_text.
   */
  @NonNull
  public final TextView space;

  @NonNull
  public final GridLayout recordedDaysCalendar;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView messageText;

  /**
   * Nested holder for the included layout, built by LabelBinding4.bind inside bind.
   */
  @NonNull
  public final LabelBinding4 labelLayout;

  private ScrollGridBinding(@NonNull ScrollView rootView, @NonNull ImageView helpButton, @NonNull TextView periodText, @NonNull TextView space, @NonNull GridLayout recordedDaysCalendar, @NonNull TextView countText, @NonNull TextView messageText, @NonNull LabelBinding4 labelLayout) {
    this.rootView = rootView;
    this.helpButton = helpButton;
    this.periodText = periodText;
    this.space = space;
    this.recordedDaysCalendar = recordedDaysCalendar;
    this.countText = countText;
    this.messageText = messageText;
    this.labelLayout = labelLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollGridBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-based layout parameters and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so parent's layout parameters apply. With attachToParent
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.scroll_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollGridBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.review_calendar_help_button;
      ImageView helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.review_calendar_period_text;
      TextView periodText = ViewBindings.findChildViewById(rootView, id);
      if (periodText == null) {
        break missingId;
      }

      id = R.id.review_calendar_end_text;
      TextView space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.review_calendar_grid;
      GridLayout recordedDaysCalendar = ViewBindings.findChildViewById(rootView, id);
      if (recordedDaysCalendar == null) {
        break missingId;
      }

      id = R.id.review_calendar_count_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.review_calendar_message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.review_calendar_label_layout;
      // Found as a plain View because its own children are resolved next by LabelBinding4.bind,
      // which receives this view as its root.
      View labelLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (labelLayoutView == null) {
        break missingId;
      }
      // This runs only after the included root is confirmed present. Anything it throws passes
      // straight out of bind.
      LabelBinding4 labelLayout = LabelBinding4.bind(labelLayoutView);

      return new ScrollGridBinding((ScrollView) rootView, helpButton, periodText, space, recordedDaysCalendar, countText, messageText, labelLayout);
    }
    // id is the last ID tried, which is the one that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
