/*
 * Holds typed references to an ImageView and a Guideline inside a ConstraintLayout root. inflate
 * builds the tree from the layout resource and passes its root to bind. bind finds both children
 * by id, stopping at the first one that is missing, and throws with that id's name. Otherwise it
 * returns the holder.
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

import app.res.AppResourceIds.ResourceIds;
import app.res.AppResourceIds.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class ImageGuidelineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final Guideline guideline;

  private ImageGuidelineBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull Guideline guideline) {
    this.rootView = rootView;
    this.image = image;
    this.guideline = guideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageGuidelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params; it is attached
    // separately below.
    View root = inflater.inflate(ResourceIdsPrimary.layout_image_guideline, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageGuidelineBinding bind(@NonNull View rootView) {
    // A view that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      // The image is looked up first, so if both views are absent, the error names
      // guideline_image.
      id = ResourceIds.guideline_image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = ResourceIds.guideline;
      // The Guideline is a child view of the ConstraintLayout, so it is found by id like any other
      // view.
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ImageGuidelineBinding((ConstraintLayout) rootView, image, guideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
