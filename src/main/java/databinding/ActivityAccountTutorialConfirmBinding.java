package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import net.obsavan.android.R;

/**
 * Holds the views of the activity_account_tutorial_confirm layout; every view is required.
 */
public final class ActivityAccountTutorialConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RecyclerView accountList;

  @NonNull
  public final Button helpButton;

  @NonNull
  public final LayoutTutorialButtonsBinding buttons;

  private ActivityAccountTutorialConfirmBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull RecyclerView accountList, @NonNull Button helpButton,
      @NonNull LayoutTutorialButtonsBinding buttons) {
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
    return bind(inflater.inflate(R.layout.activity_account_tutorial_confirm, null, false));
  }

  @NonNull
  public static ActivityAccountTutorialConfirmBinding bind(@NonNull View rootView) {
    Toolbar toolbar = rootView.findViewById(R.id.toolbar);
    RecyclerView accountList = rootView.findViewById(R.id.account_list);
    Button helpButton = rootView.findViewById(R.id.help_button);
    View buttons = rootView.findViewById(R.id.buttons);
    if (toolbar == null || accountList == null || helpButton == null || buttons == null) {
      throw new NullPointerException("Missing required view in activity_account_tutorial_confirm");
    }
    return new ActivityAccountTutorialConfirmBinding((LinearLayout) rootView, toolbar, accountList,
        helpButton, LayoutTutorialButtonsBinding.bind(buttons));
  }
}
