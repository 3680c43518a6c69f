package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

/**
 * Binds the input_field layout: a TextInputLayout and its EditText under a RelativeLayout root.
 * inflate creates the tree and passes it to bind. bind finds both views by id, layout first, then
 * edit field. It throws a NullPointerException naming the first id it cannot find.
 */
public final class InputFieldBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final EditText inputEdit;

  private InputFieldBinding(@NonNull RelativeLayout root, @NonNull TextInputLayout inputLayout,
      @NonNull EditText inputEdit) {
    this.root = root;
    this.inputLayout = inputLayout;
    this.inputEdit = inputEdit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static InputFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added to parent only on request. With attachToParent set
    // to true, parent must be non-null.
    View root = inflater.inflate(ResourceIdsPrimary.input_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputFieldBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ResourceIds.input_layout;
      TextInputLayout inputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = ResourceIds.input_edit;
      EditText inputEdit = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (inputEdit == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a layout with any other root type fails here with a
      // ClassCastException.
      return new InputFieldBinding((RelativeLayout) rootView, inputLayout, inputEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
