/*
 * Abstract data-binding base that keeps a FrameLayout and a LinearLayout from one layout; a
 * subclass passes both views, with the component and local field count, to the constructor.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class FrameLinearLayoutBinding extends ViewDataBinding {

  public final FrameLayout frameContainer;

  public final LinearLayout linearContainer;

  protected FrameLinearLayoutBinding(Object component, View root,
      int localFieldCount, FrameLayout frameContainer,
      LinearLayout linearContainer) {
    super(component, root, localFieldCount);
    this.frameContainer = frameContainer;
    this.linearContainer = linearContainer;
  }
}
