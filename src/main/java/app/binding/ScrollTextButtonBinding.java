/*
 * View binding for a ScrollView root containing an info image, a confirm button, a title and a
 * detail text. The one-argument inflate delegates with a null parent and no attachment. The
 * three-argument one inflates detached, adds the root to the parent if asked, and calls bind. bind
 * resolves four ids in order, stopping at the first missing one to throw a NullPointerException
 * that names it. Otherwise it builds the binding through the private constructor.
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
 * View binding for a layout whose root is a {@link ScrollView} with an image, a button and two texts.
 * {@link #bind(View)} throws if any required child view is missing.
 */
public final class ScrollTextButtonBinding implements ViewBinding {
  @NonNull
  private final ScrollView scrollRoot;

  @NonNull
  public final ImageView imageView;
  @NonNull
  public final MaterialButton actionButton;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView detailText;

  private ScrollTextButtonBinding(@NonNull ScrollView rootView, @NonNull ImageView imageView,
                                  @NonNull MaterialButton actionButton, @NonNull TextView titleText,
                                  @NonNull TextView detailText) {
    this.scrollRoot = rootView;
    this.imageView = imageView;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.detailText = detailText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return scrollRoot;
  }

  @NonNull
  public static ScrollTextButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollTextButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the root itself. Attachment is done by hand
    // below.
    View root = inflater.inflate(AppResourceIdsPrimary.scroll_text_button, parent, false);
    if (attachToParent) {
      // parent must be non-null here, or addView throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollTextButtonBinding bind(@NonNull View rootView) {
    // Tracks the id being resolved so a failed lookup can be reported by name.
    int id;
    missingId: {
      // Field names differ from ids: info_image fills imageView, confirm_button fills
      // actionButton, info_title fills titleText and info_detail fills detailText.
      id = ResourceIds.info_image;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ResourceIds.confirm_button;
      MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ResourceIds.info_title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.info_detail;
      TextView detailText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The root cast throws if rootView is not a
      // ScrollView.
      return new ScrollTextButtonBinding((ScrollView) rootView, imageView, actionButton, titleText, detailText);
    }
    // Reached only through a break, so id holds the first missing view's id. For example, it holds
    // info_title when the image and button were found but the title was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
