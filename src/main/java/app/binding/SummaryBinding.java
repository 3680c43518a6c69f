/*
 * Binds the summary layout: a ScrollView root with title, period and notice texts, a spacing view
 * and an included label layout. inflate creates the layout and hands the root to bind. bind checks
 * each view in order and breaks out at the first null, so that the error can name it. The included
 * layout's root is wrapped by LabelBinding4.bind, so its children are reached through labelLayout.
 * R here comes from app.res.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/**
 * Holds the views of the summary layout; every view is required.
 */
public final class SummaryBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView periodText;

  @NonNull
  public final TextView noticeText;

  @NonNull
  public final View space;

  @NonNull
  public final LabelBinding4 labelLayout;

  private SummaryBinding(@NonNull ScrollView rootView, @NonNull TextView titleText, @NonNull TextView periodText, @NonNull TextView noticeText, @NonNull View space, @NonNull LabelBinding4 labelLayout) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.periodText = periodText;
    this.noticeText = noticeText;
    this.space = space;
    this.labelLayout = labelLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, no layout parameters come from a container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout parameters come from the parent when one is given; a true attachToParent with a null
    // parent fails at addView below.
    View root = inflater.inflate(R.layout.summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SummaryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.summary_title_text;
      // The generic lookup infers TextView from the assignment, so no explicit cast is written,
      // but a view of another type still fails with ClassCastException here.
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.summary_period_text;
      TextView periodText = ViewBindings.findChildViewById(rootView, id);
      if (periodText == null) {
        break missingId;
      }

      id = R.id.summary_notice_text;
      TextView noticeText = ViewBindings.findChildViewById(rootView, id);
      if (noticeText == null) {
        break missingId;
      }

      id = R.id.summary_space;
      View space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.summary_label_layout;
      View labelLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (labelLayoutView == null) {
        break missingId;
      }
      // The include is bound only after its root is found, so a missing include is reported as
      // summary_label_layout before any of its children are checked.
      LabelBinding4 labelLayout = LabelBinding4.bind(labelLayoutView);

      return new SummaryBinding((ScrollView) rootView, titleText, periodText, noticeText, space, labelLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
