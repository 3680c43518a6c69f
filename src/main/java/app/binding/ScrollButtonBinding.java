/*
 * Binds a ScrollView-rooted layout holding an action button, an image, a title and body text.
 * inflate inflates the layout, optionally adds it to the parent and calls bind. bind resolves the
 * four ids in order and either builds the holder or throws a NullPointerException naming the first
 * id with no matching view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class ScrollButtonBinding implements ViewBinding {
  /**
   * Root of the layout; ScrollView is the type that bind's cast requires.
   */
  private final ScrollView rootView;


  public final MaterialButton actionButton;


  public final ImageView image;


  public final TextView titleText;


  public final TextView bodyText;

  private ScrollButtonBinding(
      ScrollView rootView,
      MaterialButton actionButton,
      ImageView image,
      TextView titleText,
      TextView bodyText
  ) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.image = image;
    this.titleText = titleText;
    this.bodyText = bodyText;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Ids are tried in the order action_button, image, scroll_title_text, body_text. The id is saved
   * before each lookup, so a null result produces a message naming that id, and the later ids are
   * not searched.
   */
  public static ScrollButtonBinding bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds.action_button;
      MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ResourceIds.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = ResourceIds.scroll_title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.body_text;
      TextView bodyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      return new ScrollButtonBinding((ScrollView) rootView, actionButton, image, titleText,
          bodyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The only inflate overload here; with attachToParent true, a null parent fails at addView.
   */
  public static ScrollButtonBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(ResourceIdsPrimary.scroll_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
