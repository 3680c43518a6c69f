/*
 * Holds typed references for a screen of a toolbar, a coordinator, a content frame and an action
 * button under a LinearLayout root. Both inflate overloads end in bind. bind finds five children
 * by id in the order content layout, frame, toolbar, coordinator, button. It either builds an
 * instance whose fields never change, or throws naming the first id not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class ToolbarButtonBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final LinearLayout linearContent;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final Toolbar toolbar;

  private ToolbarButtonBinding(@NonNull LinearLayout rootView,
      @NonNull CoordinatorLayout coordinator, @NonNull FrameLayout frame,
      @NonNull LinearLayout linearContent, @NonNull MaterialButton button,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.coordinator = coordinator;
    this.frame = frame;
    this.linearContent = linearContent;
    this.button = button;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload never attaches, so the null parent is not dereferenced.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root itself, which bind casts to
    // LinearLayout; attaching happens separately.
    View root = inflater.inflate(ResourceIdsPrimary.toolbarButtonLayout, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, since it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarButtonBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception below.
    int id;
    // The lookup order differs from the field order, and the exception names whichever missing
    // view is checked first. For example, with both coordinator and button absent, it names
    // coordinator.
    missingId: {
      id = ResourceIds.contentLayout;
      LinearLayout linearContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearContent == null) {
        break missingId;
      }

      id = ResourceIds.contentFrame;
      FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = ResourceIds.contentToolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ResourceIds.coordinator;
      CoordinatorLayout coordinator = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = ResourceIds.actionButton;
      MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // Arguments are passed in the constructor's parameter order, not the lookup order. The root
      // is cast to LinearLayout only once every child has been found.
      return new ToolbarButtonBinding((LinearLayout) rootView, coordinator, frame, linearContent,
          button, toolbar);
    }
    // This is reached only through a break, so id is the one just looked up and not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
