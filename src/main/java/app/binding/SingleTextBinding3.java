/*
 * Abstract data-binding base that exposes one TextView, set by the constructor, for layouts built
 * around a single text view.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

// Binding class for layouts with a single TextView
public abstract class SingleTextBinding3 extends ViewDataBinding {
  public final TextView textView;

  protected SingleTextBinding3(Object bindingComponent, View root, int localFieldCount, TextView textView) {
      super(bindingComponent, root, localFieldCount);
      this.textView = textView;
  }
}
