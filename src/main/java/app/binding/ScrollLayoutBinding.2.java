/*
 * Binds a ScrollView layout with an included sub-layout, a LinearLayout, two texts, a Space and a
 * right-hand text. bind resolves each child by ID and wraps the included root in its own
 * IncludedLayoutBinding. If a child is missing, it throws an exception naming the first missing
 * ID. inflate uses ac_category_parent and always ends in bind.
 */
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

public final class ScrollLayoutBinding implements ViewBinding {
  /**
   * This field holds a nested binding for the included layout, not a view.
   */
  @NonNull
  public final IncludedLayoutBinding bindingLayout;

  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final TextView rightText;

  @NonNull
  private final ScrollView rootView;

  private ScrollLayoutBinding(@NonNull ScrollView rootView,
      @NonNull IncludedLayoutBinding bindingLayout, @NonNull LinearLayout itemLayout,
      @NonNull TextView labelText, @NonNull TextView valueText, @NonNull Space bottomSpace,
      @NonNull TextView rightText) {
    this.rootView = rootView;
    this.bindingLayout = bindingLayout;
    this.itemLayout = itemLayout;
    this.labelText = labelText;
    this.valueText = valueText;
    this.bottomSpace = bottomSpace;
    this.rightText = rightText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. When attachToParent is true, the addView below
    // attaches it and requires a non-null parent.
    View root = inflater.inflate(R.layout.ac_category_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollLayoutBinding bind(@NonNull View rootView) {

    int id;
    missingId: {
      View bindingLayout;
      id = R.id.layout_binding;
      // The included root is found as a plain View and bound before the remaining lookups. If a
      // later child is missing, the exception still names that child and the nested binding is
      // discarded.
      bindingLayout = ViewBindings.findChildViewById(rootView, id);
      if (bindingLayout == null) {
        break missingId;
      }
      IncludedLayoutBinding bindingBinding = IncludedLayoutBinding.bind(bindingLayout);

      id = R.id.layout_item;
      LinearLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.bottom_space;
      Space bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      // rightText is the last check. The binding is built only when all six lookups succeed.
      id = R.id.rightText;
      TextView rightText = ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws ClassCastException.
      return new ScrollLayoutBinding((ScrollView) rootView, bindingBinding, itemLayout,
          labelText, valueText, bottomSpace, rightText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
