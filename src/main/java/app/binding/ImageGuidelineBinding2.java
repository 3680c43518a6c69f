/*
 * Binds a ConstraintLayout screen that holds one image and one guideline. inflate builds the tree
 * from ResourceIdsPrimary.imageGuidelineLayout and passes its root to bind. bind requires both
 * children, casts the root, and returns an instance with all fields set. Otherwise it throws a
 * NullPointerException that names the missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

public final class ImageGuidelineBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final Guideline guideline;

  /**
   * Private, so bind is the only path, and it passes only non-null views.
   */
  private ImageGuidelineBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
      @NonNull Guideline guideline) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.guideline = guideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageGuidelineBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new root, not the parent. attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(ResourceIdsPrimary.imageGuidelineLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageGuidelineBinding2 bind(@NonNull View rootView) {
    // Looks up each required child in turn and reports the first one that is missing.
    int id;
    // The image is checked before the guideline, so when both are missing the image's id is
    // reported.
    missingId: {
      id = ResourceIds.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ResourceIds.imageGuideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after both lookups, so a root of another class throws
      // ClassCastException here.
      return new ImageGuidelineBinding2((ConstraintLayout) rootView, imageView, guideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
