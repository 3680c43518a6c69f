package databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import net.obsavan.android.R;

/**
 * Holds the views of the layout_tutorial_buttons layout (the account tutorial's two buttons).
 */
public final class LayoutTutorialButtonsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final Button negativeButton;

  private LayoutTutorialButtonsBinding(@NonNull View rootView, @NonNull Button positiveButton,
      @NonNull Button negativeButton) {
    this.rootView = rootView;
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTutorialButtonsBinding bind(@NonNull View rootView) {
    Button positiveButton = rootView.findViewById(R.id.tutorial_positive_button);
    Button negativeButton = rootView.findViewById(R.id.tutorial_negative_button);
    if (positiveButton == null || negativeButton == null) {
      throw new NullPointerException("Missing required view in layout_tutorial_buttons");
    }
    return new LayoutTutorialButtonsBinding(rootView, positiveButton, negativeButton);
  }
}
