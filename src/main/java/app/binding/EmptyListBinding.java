/*
 * Abstract data-binding base for a layout that has a ConstraintLayout content area, a RecyclerView
 * and an empty-state TextView. A subclass passes in the three views and its local field count. The
 * constructor forwards the count to ViewDataBinding and keeps the views in public final fields.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EmptyListBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView emptyText;

  protected EmptyListBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull ConstraintLayout contentLayout,
      @NonNull RecyclerView recyclerView, @NonNull TextView emptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
    this.emptyText = emptyText;
  }
}
