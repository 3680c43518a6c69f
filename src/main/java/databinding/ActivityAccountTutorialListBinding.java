package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import net.obsavan.android.R;

/**
 * Holds the views of the activity_account_tutorial_list layout; every view is required.
 */
public final class ActivityAccountTutorialListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView accountGrid;

  @NonNull
  public final Button addAccountButton;

  @NonNull
  public final LayoutTutorialButtonsBinding buttons;

  private ActivityAccountTutorialListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView accountGrid, @NonNull Button addAccountButton,
      @NonNull LayoutTutorialButtonsBinding buttons) {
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
    return bind(inflater.inflate(R.layout.activity_account_tutorial_list, null, false));
  }

  @NonNull
  public static ActivityAccountTutorialListBinding bind(@NonNull View rootView) {
    RecyclerView accountGrid = rootView.findViewById(R.id.account_grid);
    Button addAccountButton = rootView.findViewById(R.id.add_account_button);
    View buttons = rootView.findViewById(R.id.buttons);
    if (accountGrid == null || addAccountButton == null || buttons == null) {
      throw new NullPointerException("Missing required view in activity_account_tutorial_list");
    }
    return new ActivityAccountTutorialListBinding((LinearLayout) rootView, accountGrid, addAccountButton,
        LayoutTutorialButtonsBinding.bind(buttons));
  }
}
