/*
 * Wraps the simple_text layout's LinearLayout root and its one required TextView. inflate creates
 * the layout and hands it to bind, which finds the view by id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class SimpleTextBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView textView;

  private SimpleTextBinding(LinearLayout rootView, TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SimpleTextBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added below only on request, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(ResourceIdsPrimary.simple_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SimpleTextBinding bind(View rootView) {
    // With only one required view no labeled block is needed: a missing view throws a
    // NullPointerException naming its resource at once.
    int id = ResourceIds.messageText;
    TextView textView = ViewBindings.findChildViewById(rootView, id);
    if (textView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The layout root must be a LinearLayout, or the cast throws.
    return new SimpleTextBinding((LinearLayout) rootView, textView);
  }
}
