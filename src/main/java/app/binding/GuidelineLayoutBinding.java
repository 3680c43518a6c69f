/*
 * Holds typed references to the views of a ScrollView screen laid out against four Guideline
 * views. inflate builds the tree from ResourceIdsPrimary.guidelineLayout and passes the root to
 * bind. bind checks nine required children in a fixed order and then casts the root to ScrollView.
 * The first child not found aborts with a NullPointerException naming its id, so a built instance
 * always has every field non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

import com.google.android.material.button.MaterialButton;

public final class GuidelineLayoutBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns this ScrollView typed narrowly rather than as a
   * plain View.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Guidelines are required like any other child, so a layout that lacks one fails binding even
   * though a guideline is never drawn.
   */
  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final TextView footerText;

  /**
   * Private, so bind is the only way to obtain an instance, and only after every lookup has
   * succeeded.
   */
  private GuidelineLayoutBinding(@NonNull ScrollView rootView,
      @NonNull Guideline startGuideline, @NonNull Guideline endGuideline,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull Guideline topGuideline,
      @NonNull Guideline bottomGuideline, @NonNull ImageView imageView,
      @NonNull MaterialButton actionButton, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.topGuideline = topGuideline;
    this.bottomGuideline = bottomGuideline;
    this.imageView = imageView;
    this.actionButton = actionButton;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static GuidelineLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new root itself, and the parent still supplies its
    // layout parameters. The view is attached afterwards only on request, so parent must not be
    // null when attachToParent is true.
    View root = inflater.inflate(ResourceIdsPrimary.guidelineLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuidelineLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn and reports the first one that is missing.
    int id;
    // After a break, id still holds the id whose lookup returned null, and the code after the
    // block uses it to name the missing view.
    missingId: {
      id = ResourceIds.startGuideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = ResourceIds.endGuideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = ResourceIds.guidelineTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.guidelineSubtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIds.topGuideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = ResourceIds.bottomGuideline;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = ResourceIds.guidelineImage;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ResourceIds.actionButton;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // The footerText field is filled from ResourceIds.captionText, the same id
      // ChartLayoutBinding2 uses for its caption, not from a guideline-specific id like the title
      // and subtitle.
      id = ResourceIds.captionText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The ScrollView cast happens only here, after all nine lookups. A root of the wrong class
      // therefore fails with ClassCastException, and not with the missing-view error.
      return new GuidelineLayoutBinding((ScrollView) rootView, startGuideline, endGuideline,
          titleText, subtitleText, topGuideline, bottomGuideline, imageView, actionButton,
          footerText);
    }
    // Example: with no action button in the tree, id equals ResourceIds.actionButton, and its
    // resource name is appended to "Missing required view with ID: ".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
