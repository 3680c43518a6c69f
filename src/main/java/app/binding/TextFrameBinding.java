/*
 * Gives typed access to the text_frame layout, a RelativeLayout root holding a frame and a text
 * view: inflate builds the tree and bind looks up the frame, then the text, throwing with the
 * resource name of the first id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.res.AppResourceIds;
import androidx.viewbinding.ViewBindings;

public final class TextFrameBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final FrameLayout frame;

  public final TextView text;

  private TextFrameBinding(RelativeLayout rootView, FrameLayout frame, TextView text) {
    this.rootView = rootView;
    this.frame = frame;
    this.text = text;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static TextFrameBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached and added by hand; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(AppResourceIds.ResourceIdsPrimary.text_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TextFrameBinding bind(View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // If both views are missing, the message names frame_holder because it is checked first.
      id = AppResourceIds.ResourceIds.frame_holder;
      FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.frame_text;
      TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout makes this cast throw.
      return new TextFrameBinding((RelativeLayout) rootView, frame, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
