/*
 * Wraps the root of layout_account_tutorial_buttons and its two required MaterialButtons. bind
 * looks the buttons up by id in order, positive first. The first missing one is named in a
 * NullPointerException, and the root must be a LinearLayout because bind casts it.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.obsavan.android.R;

/** Holds the views of layout_account_tutorial_buttons: the account tutorial's next and skip buttons. */
public final class LayoutAccountTutorialButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton positiveButton;

  @NonNull
  public final MaterialButton negativeButton;

  private LayoutAccountTutorialButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton positiveButton, @NonNull MaterialButton negativeButton) {
    this.rootView = rootView;
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAccountTutorialButtonsBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so the error below names whichever lookup failed: the
    // positive button if it is absent, otherwise the negative one.
    int id = R.id.account_tutorial_positive_button;
    MaterialButton positiveButton = ViewBindings.findChildViewById(rootView, id);
    if (positiveButton != null) {
      id = R.id.account_tutorial_negative_button;
      MaterialButton negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton != null) {
        // The cast throws ClassCastException if the root is not a LinearLayout.
        return new LayoutAccountTutorialButtonsBinding((LinearLayout) rootView, positiveButton, negativeButton);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
