/*
 * Binds a row whose LinearLayout root also serves as its container, holding a single required
 * title. inflate builds the row from ResourceIdsPrimary.labelRow and passes its root to bind. bind
 * casts the root and then looks up the title. It throws a NullPointerException naming the title id
 * if the title is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

public final class LabelRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView titleText;

  private LabelRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.container = container;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LabelRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceIdsPrimary.labelRow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabelRowBinding bind(@NonNull View rootView) {
    // The root itself serves as the container; only the title has to be looked up.
    int id;
    missingId: {
      // Because this cast runs before any lookup, a root that is not a LinearLayout throws
      // ClassCastException before the title is searched for.
      LinearLayout container = (LinearLayout) rootView;

      id = ResourceIds.labelRowTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // rootView and container refer to the same object, so getRoot and the container field return
      // one view.
      return new LabelRowBinding((LinearLayout) rootView, container, titleText);
    }
    // Only the title lookup can break out, so at this point id always equals
    // ResourceIds.labelRowTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
