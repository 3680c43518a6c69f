/*
 * Binds a scrolling layout that holds an icon, a Material button and a text. Both entry points end
 * in bind. Inflate creates the view tree first, while bind can also wrap a root that already
 * exists. bind looks each child up by ID and builds the binding only when all three are found, so
 * the public view fields are set once and are non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

import com.google.android.material.button.MaterialButton;

public final class ButtonScrollBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView moneyIcon;

  @NonNull
  public final MaterialButton btnMoneyMax;

  @NonNull
  public final TextView moneyText;

  private ButtonScrollBinding(@NonNull ScrollView rootView, @NonNull ImageView moneyIcon,
      @NonNull MaterialButton btnMoneyMax, @NonNull TextView moneyText) {
    this.rootView = rootView;
    this.moneyIcon = moneyIcon;
    this.btnMoneyMax = btnMoneyMax;
    this.moneyText = moneyText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonScrollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view, because it is always passed false. The parent only
    // supplies layout params here. Attaching happens in the addView below, so a non-null parent is
    // required whenever attachToParent is true.
    View root = inflater.inflate(R.layout.binding_button_scroll_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonScrollBinding bind(@NonNull View rootView) {

    int id;
    // id is reassigned before each lookup, so after a break it holds the first missing ID. For
    // example, if moneyIcon is found but btnMoneyMax is not, the exception names btnMoneyMax.
    missingId: {
      id = R.id.moneyIcon;
      ImageView moneyIcon = ViewBindings.findChildViewById(rootView, id);
      if (moneyIcon == null) {
        break missingId;
      }

      id = R.id.btnMoneyMax;
      MaterialButton btnMoneyMax = ViewBindings.findChildViewById(rootView, id);
      if (btnMoneyMax == null) {
        break missingId;
      }

      id = R.id.moneyText;
      TextView moneyText = ViewBindings.findChildViewById(rootView, id);
      if (moneyText == null) {
        break missingId;
      }

      // The root itself must be a ScrollView, or this cast throws ClassCastException.
      return new ButtonScrollBinding((ScrollView) rootView, moneyIcon, btnMoneyMax, moneyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
