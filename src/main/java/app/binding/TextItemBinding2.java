/*
 * Abstract data-binding base that stores one TextView; subclasses supply the bindings and
 * observable slot count.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TextItemBinding2 extends ViewDataBinding {
  public final TextView textView;

  protected TextItemBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }
}
