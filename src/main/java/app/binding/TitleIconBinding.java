/*
 * Binds a ConstraintLayout with a leading TextView and a trailing ImageView. The layout is either
 * inflated from the title-end-icon layout or wrapped around an existing root. bind succeeds only
 * when both children exist.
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
import androidx.viewbinding.ViewBindings;

import app.res.R;

public final class TitleIconBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView leftText;

  /**
   * This field is filled from the view with ID endIcon, so the layout must use that ID even though
   * the field is named rightIcon.
   */
  @NonNull
  public final ImageView rightIcon;

  private TitleIconBinding(@NonNull ConstraintLayout rootView, @NonNull TextView leftText,
      @NonNull ImageView rightIcon) {
    this.rootView = rootView;
    this.leftText = leftText;
    this.rightIcon = rightIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. When attachToParent is true, the addView below
    // attaches it and requires a non-null parent.
    View root = inflater.inflate(R.layout.binding_view_title_end_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleIconBinding bind(@NonNull View rootView) {

    int id;
    // When a child is missing, the exception names the ID being sought at that moment, either
    // leftText or endIcon.
    missingId: {
      id = R.id.leftText;
      TextView leftText = ViewBindings.findChildViewById(rootView, id);
      if (leftText == null) {
        break missingId;
      }

      id = R.id.endIcon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new TitleIconBinding((ConstraintLayout) rootView, leftText, rightIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
