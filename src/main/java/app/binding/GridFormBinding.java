/*
 * Binds the grid_form layout, a RelativeLayout root holding a toolbar, five grid and label pairs
 * and a scroll view, to typed final fields. The one-argument inflate creates the views with no
 * parent; the three-argument form may attach them; both end in bind. bind looks up twelve children
 * in the order the constructor takes them and returns a binding only when all are present;
 * otherwise it throws NullPointerException naming the first id that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class GridFormBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final Toolbar toolbar;

  public final GridLayout grid1;

  public final TextView label1;

  public final GridLayout grid2;

  public final TextView label2;

  public final GridLayout grid3;

  public final TextView label3;

  public final ScrollView scroll;

  public final GridLayout grid4;

  public final TextView label4;

  public final GridLayout grid5;

  public final TextView label5;

  /**
   * Only bind calls this constructor, with every view already checked non-null.
   */
  private GridFormBinding(@NonNull RelativeLayout rootView, @NonNull Toolbar toolbar,
      @NonNull GridLayout grid1, @NonNull TextView label1, @NonNull GridLayout grid2,
      @NonNull TextView label2, @NonNull GridLayout grid3, @NonNull TextView label3,
      @NonNull ScrollView scroll, @NonNull GridLayout grid4, @NonNull TextView label4,
      @NonNull GridLayout grid5, @NonNull TextView label5) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.grid1 = grid1;
    this.label1 = label1;
    this.grid2 = grid2;
    this.label2 = label2;
    this.grid3 = grid3;
    this.label3 = label3;
    this.scroll = scroll;
    this.grid4 = grid4;
    this.label4 = label4;
    this.grid5 = grid5;
    this.label5 = label5;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent with false skips attachment, so parent is never dereferenced on this
    // path.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the RelativeLayout root itself; adding it to
    // parent happens on the next lines instead.
    View view = inflater.inflate(ResourceIdsPrimary.grid_form, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static GridFormBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up id so a missing view can be reported by name
    int id;
    // Each failed lookup breaks out of this labeled block; falling out skips the return and
    // reaches the throw below.
    missingId: {
      id = ResourceIds.form_toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ResourceIds.form_grid_1;
      GridLayout grid1 = (GridLayout) ViewBindings.findChildViewById(rootView, id);
      if (grid1 == null) {
        break missingId;
      }

      id = ResourceIds.form_label_1;
      TextView label1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = ResourceIds.form_grid_2;
      GridLayout grid2 = (GridLayout) ViewBindings.findChildViewById(rootView, id);
      if (grid2 == null) {
        break missingId;
      }

      id = ResourceIds.form_label_2;
      TextView label2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = ResourceIds.form_grid_3;
      GridLayout grid3 = (GridLayout) ViewBindings.findChildViewById(rootView, id);
      if (grid3 == null) {
        break missingId;
      }

      id = ResourceIds.form_label_3;
      TextView label3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      // The scroll view sits between the third and fourth pairs in lookup order: if toolbar
      // through label3 all resolve but scroll does not, the message names scroll and no later grid
      // or label is looked up.
      id = ResourceIds.scroll;
      ScrollView scroll = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = ResourceIds.form_grid_4;
      GridLayout grid4 = (GridLayout) ViewBindings.findChildViewById(rootView, id);
      if (grid4 == null) {
        break missingId;
      }

      id = ResourceIds.form_label_4;
      TextView label4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label4 == null) {
        break missingId;
      }

      id = ResourceIds.form_grid_5;
      GridLayout grid5 = (GridLayout) ViewBindings.findChildViewById(rootView, id);
      if (grid5 == null) {
        break missingId;
      }

      id = ResourceIds.form_label_5;
      TextView label5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label5 == null) {
        break missingId;
      }

      // Argument order matches the constructor's parameter list; the root cast throws
      // ClassCastException if the layout root is not a RelativeLayout.
      return new GridFormBinding((RelativeLayout) rootView, toolbar, grid1, label1, grid2, label2,
          grid3, label3, scroll, grid4, label4, grid5, label5);
    }
    // For a missing form_label_2, id still holds ResourceIds.form_label_2 here, and
    // getResourceName yields its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
