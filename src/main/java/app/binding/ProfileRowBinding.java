package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

/**
 * Binds the profile_row layout: title, badge, subtitle, time text and an action layout under a
 * RelativeLayout root. inflate creates the tree and passes it to bind. bind looks up the five
 * children in a fixed order and returns a binding only when all exist. The first absent id becomes
 * a NullPointerException carrying its resource name.
 */
public final class ProfileRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final RelativeLayout actionLayout;

  private ProfileRowBinding(@NonNull RelativeLayout root, @NonNull TextView titleText,
      @NonNull ImageView badgeImage, @NonNull TextView subtitleText, @NonNull TextView timeText,
      @NonNull RelativeLayout actionLayout) {
    this.root = root;
    this.titleText = titleText;
    this.badgeImage = badgeImage;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
    this.actionLayout = actionLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ProfileRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to parent by hand after inflating unattached. parent is ignored when
    // attachToParent is false, but must not be null when it is true.
    View root = inflater.inflate(ResourceIdsPrimary.profile_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileRowBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so at the break it names the failing view. If the badge
    // is missing, for example, the title lookup has succeeded, id is profile_badge, and the
    // subtitle, time and action lookups never run.
    missingId: {
      id = ResourceIds.profile_title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.profile_badge;
      ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = ResourceIds.profile_subtitle;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIds.profile_time;
      TextView timeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = ResourceIds.profile_action;
      RelativeLayout actionLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout root. Any other type fails with a
      // ClassCastException rather than the missing-view error.
      return new ProfileRowBinding((RelativeLayout) rootView, titleText, badgeImage, subtitleText,
          timeText, actionLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
