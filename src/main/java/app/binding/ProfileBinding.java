/*
 * View-binding holder for a profile item rooted at a ConstraintLayout, exposing two label texts,
 * an inner container layout, an avatar image, and name, date, value, status and note texts.
 * inflate builds the layout, attaches it by hand only when asked, and calls bind. bind finds the
 * nine children by id in a fixed order and either builds the holder or throws, naming the first
 * missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class ProfileBinding implements ViewBinding {
  /**
   * Kept private so callers go through getRoot. containerLayout below is a separate view found
   * beneath this root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView label1Text;

  @NonNull
  public final TextView label2Text;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView noteText;

  private ProfileBinding(@NonNull ConstraintLayout rootView, @NonNull TextView label1Text,
      @NonNull TextView label2Text, @NonNull ConstraintLayout containerLayout,
      @NonNull ImageView avatarView, @NonNull TextView nameText, @NonNull TextView dateText,
      @NonNull TextView valueText, @NonNull TextView statusText, @NonNull TextView noteText) {
    this.rootView = rootView;
    this.label1Text = label1Text;
    this.label2Text = label2Text;
    this.containerLayout = containerLayout;
    this.avatarView = avatarView;
    this.nameText = nameText;
    this.dateText = dateText;
    this.valueText = valueText;
    this.statusText = statusText;
    this.noteText = noteText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only supplies layout params. When
    // attachToParent is true the view is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(ResourceIdsPrimary.profile_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so breaking out leaves id on the view that was
    // absent, and the code after the block reports it.
    missingId: {
      id = ResourceIds.profile_label1;
      TextView label1Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label1Text == null) {
        break missingId;
      }

      id = ResourceIds.profile_label2;
      TextView label2Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label2Text == null) {
        break missingId;
      }

      id = ResourceIds.profile_container;
      // containerLayout is a ConstraintLayout like the root, but it is looked up beneath the root
      // rather than being the root itself.
      ConstraintLayout containerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = ResourceIds.profile_avatar;
      ImageView avatarView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = ResourceIds.profile_name;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = ResourceIds.profile_date;
      TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = ResourceIds.profile_value;
      TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = ResourceIds.profile_status;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = ResourceIds.profile_note;
      TextView noteText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeeded. Casting the root to ConstraintLayout fails
      // for a view from a layout with another root type.
      return new ProfileBinding((ConstraintLayout) rootView, label1Text, label2Text,
          containerLayout, avatarView, nameText, dateText, valueText, statusText, noteText);
    }
    // For example, if every view up to profile_status exists but profile_note does not, id is
    // profile_note here, and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
