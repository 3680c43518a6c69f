/*
 * Binds the button_list layout, whose root is a FrameLayout, to typed fields for a button, a
 * RecyclerView, a RelativeLayout and a NestedScrollView. Either inflate ends in bind, which looks
 * each child up by id in a fixed order and either builds the binding or throws, naming the first
 * id it could not find. The fields are final, so a binding keeps the views found at bind time.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class ButtonListBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final Button button;

  public final RecyclerView list;

  public final RelativeLayout panel;

  public final NestedScrollView scroll;

  private ButtonListBinding(@NonNull FrameLayout rootView, @NonNull Button button,
      @NonNull RecyclerView list, @NonNull RelativeLayout panel, @NonNull NestedScrollView scroll) {
    this.rootView = rootView;
    this.button = button;
    this.list = list;
    this.panel = panel;
    this.scroll = scroll;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the layout gets no parent-derived layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's own root rather than
    // parent, while parent still supplies layout params; attaching is done by hand on the next
    // lines.
    View view = inflater.inflate(ResourceIdsPrimary.button_list, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static ButtonListBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up id so a missing view can be reported by name
    int id;
    missingId: {
      id = ResourceIds.action_button;
      Button button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ResourceIds.item_list;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = ResourceIds.panel;
      RelativeLayout panel = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = ResourceIds.scroll;
      NestedScrollView scroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FrameLayout.
      return new ButtonListBinding((FrameLayout) rootView, button, list, panel, scroll);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
