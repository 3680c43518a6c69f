package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Base data binding for a layout with a linear container, a frame container,
 * a coordinator layout and a divider view.
 */
public abstract class CoordinatorBinding extends ViewDataBinding {

  public final LinearLayout linearContainer;
  public final FrameLayout frameContainer;
  public final CoordinatorLayout coordinatorContainer;
  public final View dividerView;

  /**
   * Holds view references only; subclasses decide which views fill each slot.
   */
  protected CoordinatorBinding(Object bindingComponent, View root, int localFieldCount
    , LinearLayout linearContainer
    , FrameLayout frameContainer
    , CoordinatorLayout coordinatorContainer
    , View dividerView
    ) {
    super(bindingComponent, root, localFieldCount);
    this.linearContainer = linearContainer;
    this.frameContainer = frameContainer;
    this.coordinatorContainer = coordinatorContainer;
    this.dividerView = dividerView;
  }

}
