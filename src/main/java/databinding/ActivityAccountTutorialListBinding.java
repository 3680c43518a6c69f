/*
 * View binding for a LinearLayout-rooted layout holding an account grid, an add-account button and
 * the same included buttons layout as the confirm step. inflate builds the tree and calls bind,
 * which finds the three children in that order and throws a NullPointerException naming the first
 * one missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.obsavan.android.R;

/** Holds the views of activity_account_tutorial_list (the account tutorial's first step), looked up once by id. */
public final class ActivityAccountTutorialListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView accountGrid;

  @NonNull
  public final MaterialButton addAccountButton;

  /**
   * The included layout is wrapped in its own binding, so its views are reached through this field
   * rather than directly here.
   */
  @NonNull
  public final LayoutAccountTutorialButtonsBinding buttons;

  private ActivityAccountTutorialListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView accountGrid, @NonNull MaterialButton addAccountButton,
      @NonNull LayoutAccountTutorialButtonsBinding buttons) {
    this.rootView = rootView;
    this.accountGrid = accountGrid;
    this.addAccountButton = addAccountButton;
    this.buttons = buttons;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountTutorialListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountTutorialListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root comes back unattached, with parent only lending its layout params; with
    // attachToParent true, a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_account_tutorial_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountTutorialListBinding bind(@NonNull View rootView) {
    // Each found view moves id on to the next lookup. A miss falls out of the nested ifs with id
    // still naming that view, for the message below.
    int id = R.id.account_tutorial_grid;
    RecyclerView accountGrid = ViewBindings.findChildViewById(rootView, id);
    if (accountGrid != null) {
      id = R.id.account_tutorial_add_account_button;
      MaterialButton addAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (addAccountButton != null) {
        id = R.id.account_tutorial_buttons;
        View buttons = ViewBindings.findChildViewById(rootView, id);
        if (buttons != null) {
          // The cast requires a LinearLayout root; binding another view type throws
          // ClassCastException.
          return new ActivityAccountTutorialListBinding((LinearLayout) rootView, accountGrid,
              addAccountButton, LayoutAccountTutorialButtonsBinding.bind(buttons));
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
