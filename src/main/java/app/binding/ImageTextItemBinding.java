/*
 * Holds typed references for a row made of an icon, a label and two separator views. inflate
 * creates the row unattached, adds it to the parent when asked, and passes the root to bind. bind
 * checks each child by id and either builds an instance or throws naming the first one missing.
 * The content field is not looked up: it is the root itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class ImageTextItemBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final View separatorTop;

  @NonNull
  public final View separatorBottom;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final AppCompatTextView label;

  private ImageTextItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull View separatorTop, @NonNull View separatorBottom,
      @NonNull ConstraintLayout content, @NonNull AppCompatTextView label) {
    this.rootView = rootView;
    this.icon = icon;
    this.separatorTop = separatorTop;
    this.separatorBottom = separatorBottom;
    this.content = content;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attach is false, the inflated root is returned rather than the parent, and the casts
    // in bind depend on that.
    View root = inflater.inflate(ResourceIdsPrimary.imageTextItemLayout, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTextItemBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception below.
    int id;
    missingId: {
      id = ResourceIds.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ResourceIds.separatorTop;
      // The separators are looked up as plain View, so a view of any type with this id passes.
      View separatorTop = ViewBindings.findChildViewById(rootView, id);
      if (separatorTop == null) {
        break missingId;
      }

      id = ResourceIds.separatorBottom;
      View separatorBottom = ViewBindings.findChildViewById(rootView, id);
      if (separatorBottom == null) {
        break missingId;
      }

      // content and rootView are the same object, so getRoot() and content give one
      // ConstraintLayout. id is not changed here because this step cannot fail a lookup.
      ConstraintLayout content = (ConstraintLayout) rootView;

      id = ResourceIds.label;
      AppCompatTextView label = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new ImageTextItemBinding((ConstraintLayout) rootView, icon, separatorTop,
          separatorBottom, content, label);
    }
    // This is reached only through a break, so id holds the last id tried, the one whose view was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
