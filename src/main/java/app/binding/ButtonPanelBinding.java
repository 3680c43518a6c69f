/*
 * Binds the button panel layout to typed fields. inflate builds the view tree from the layout
 * resource and hands its root to bind. bind looks up each required child by id and throws as soon
 * as one is absent. The root itself is also the container field, so getRoot and container refer to
 * the same ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

public final class ButtonPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final MaterialButton primaryButton;

  private ButtonPanelBinding(@NonNull ConstraintLayout rootView, @NonNull TextView bodyText,
      @NonNull ConstraintLayout container, @NonNull MaterialButton primaryButton) {
    this.rootView = rootView;
    this.bodyText = bodyText;
    this.container = container;
    this.primaryButton = primaryButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout params from parent and
    // leaves attaching to the next step. parent must be non-null whenever attachToParent is true,
    // or addView dereferences null.
    View root = inflater.inflate(ResourceIdsPrimary.layout_button_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonPanelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = ResourceIds.body_text;
      TextView bodyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      // No lookup is done for container: it is the root cast directly. A root that is not a
      // ConstraintLayout throws ClassCastException instead of the missing-view error.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = ResourceIds.primary_button;
      MaterialButton primaryButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      return new ButtonPanelBinding((ConstraintLayout) rootView, bodyText, container,
          primaryButton);
    }
    // After a break, id still holds the value assigned just before it, which is the missing view's
    // id. Its resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
