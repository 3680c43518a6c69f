/*
 * Base for data-binding classes of an image-and-label layout. It keeps two image views and a text
 * label, which subclasses find and pass in, and forwards the binding component, root and
 * observed-field count to ViewDataBinding.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

public abstract class ImageTextBinding extends androidx.databinding.ViewDataBinding {

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final AppCompatTextView label;

  protected ImageTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView firstIcon, ImageView secondIcon, AppCompatTextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.label = label;
  }

}
