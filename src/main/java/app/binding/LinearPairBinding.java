/*
 * Data-binding base for a layout with a title TextView and left and right LinearLayout containers.
 * The protected constructor passes its first three arguments to ViewDataBinding and stores the
 * three views as given. It has no inflate or model methods, so instances come only from a
 * subclass.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class LinearPairBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout leftContainer;

  @NonNull
  public final LinearLayout rightContainer;

  protected LinearPairBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, LinearLayout leftContainer, LinearLayout rightContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.leftContainer = leftContainer;
    this.rightContainer = rightContainer;
  }
}
