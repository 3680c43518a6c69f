/*
 * View binding for a LinearLayout-rooted layout: both inflate overloads build the tree and hand it
 * to bind. bind requires four children by id: the toolbar, the account list, the help button and
 * an included buttons layout wrapped in its own LayoutAccountTutorialButtonsBinding. Any missing
 * child makes bind throw a NullPointerException naming that id, so a returned binding has every
 * field set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obsavan.android.R;

/** Holds the views of activity_account_tutorial_confirm (the account tutorial's second step), looked up once by id. */
public final class ActivityAccountTutorialConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RecyclerView accountList;

  @NonNull
  public final TextView helpButton;

  @NonNull
  public final LayoutAccountTutorialButtonsBinding buttons;

  private ActivityAccountTutorialConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar toolbar, @NonNull RecyclerView accountList, @NonNull TextView helpButton,
      @NonNull LayoutAccountTutorialButtonsBinding buttons) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.accountList = accountList;
    this.helpButton = helpButton;
    this.buttons = buttons;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountTutorialConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountTutorialConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false, so the new root itself comes back and parent only
    // supplies its layout params; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_account_tutorial_confirm, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountTutorialConfirmBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress. When a nested check fails and falls
    // through to the throw, id names the first missing view, and the views after it are not looked
    // up.
    int id = R.id.account_tutorial_toolbar;
    Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
    if (toolbar != null) {
      id = R.id.account_tutorial_account_list;
      RecyclerView accountList = ViewBindings.findChildViewById(rootView, id);
      if (accountList != null) {
        id = R.id.account_tutorial_help_button;
        TextView helpButton = ViewBindings.findChildViewById(rootView, id);
        if (helpButton != null) {
          id = R.id.account_tutorial_buttons;
          View buttons = ViewBindings.findChildViewById(rootView, id);
          if (buttons != null) {
            // The cast requires the root to be a LinearLayout; any other view makes bind throw
            // ClassCastException.
            return new ActivityAccountTutorialConfirmBinding((LinearLayout) rootView, toolbar,
                accountList, helpButton, LayoutAccountTutorialButtonsBinding.bind(buttons));
          }
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
