/*
 * View binding for a ScrollView root containing an image, three material buttons and a text.
 * inflate always inflates detached, adds the root to the parent when asked, then calls bind. bind
 * resolves five child ids in sequence and stops at the first it cannot find, throwing a
 * NullPointerException with that id's resource name. Only the three-argument inflate exists, so
 * callers always pass a parent argument, null or not.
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
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import res.AppResourceIdsPrimary;
import app.res.ResourceIds;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for a layout whose root is a {@link ScrollView} with an image, three buttons and a text.
 * {@link #bind(View)} throws if any required child view is missing.
 */
public final class ScrollButtonsBinding2 implements ViewBinding {
  @NonNull
  private final ScrollView scrollRoot;

  @NonNull
  public final ImageView imageView;
  @NonNull
  public final  MaterialButton firstButton;
  @NonNull
  public final MaterialButton secondButton;
  @NonNull
  public final MaterialButton thirdButton;
  /**
   * Unannotated, but bind never builds the binding without this view, so it is non-null when
   * created through bind.
   */
  public final   TextView messageText;

  private ScrollButtonsBinding2(@NonNull ScrollView rootView, @NonNull ImageView imageView,
                                @NonNull MaterialButton firstButton, @NonNull MaterialButton secondButton,
                                @NonNull MaterialButton thirdButton, @NonNull TextView messageText) {
    this.scrollRoot = rootView;
    this.imageView = imageView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return scrollRoot;
  }

  @NonNull
  public static ScrollButtonsBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the inflated root rather than the parent. The
    // addView below attaches it when requested.
    View root = inflater.inflate(AppResourceIdsPrimary.scroll_buttons, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollButtonsBinding2 bind(@NonNull View rootView) {
    // Holds the current lookup's id so the error path after the block can report it.
    int id;
    // Any failed lookup breaks out of this block, skipping the constructor call.
    missingId: {
      id = ResourceIds.image_view;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ResourceIds.first_button;
      MaterialButton firstButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = ResourceIds.second_button;
      MaterialButton secondButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = ResourceIds.third_button;
      MaterialButton thirdButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      // The text is found under label_text and stored as messageText.
      id = ResourceIds.label_text;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException when it is not a ScrollView. This happens only
      // after all child lookups pass.
      return new ScrollButtonsBinding2((ScrollView) rootView, imageView, firstButton, secondButton, thirdButton, messageText);
    }
    // For example, if second_button is absent, id still holds that value, third_button and
    // label_text are never looked up, and the message names second_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
