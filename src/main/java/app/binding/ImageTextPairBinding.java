/*
 * Abstract data-binding holder for an icon and two text views. Its constructor forwards component,
 * root and index to ViewDataBinding and stores the three views in public final fields.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class ImageTextPairBinding extends androidx.databinding.ViewDataBinding {
  public final ImageView icon;

  public final TextView titleText;

  public final TextView detailText;

  protected ImageTextPairBinding(Object component, View root, int index, ImageView icon,
      TextView titleText, TextView detailText) {
    super(component, root, index);
    this.icon = icon;
    this.titleText = titleText;
    this.detailText = detailText;
  }
}
