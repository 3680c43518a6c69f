/*
 * Binds the home screen layout and the loading layout it includes, using the data-binding runtime.
 * The public constructor lets mapBindings walk the root and fill an array of 11 slots. The private
 * constructor hands the viewed slots to the superclass and keeps the included loading binding. A
 * single dirty flag, guarded by this object's lock, tracks pending work. invalidateAll,
 * hasPendingBindings and executeBindings each act on this binding first and then forward to the
 * included one.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.card.MaterialCardView;

import app.res.AppResourceIds.ResourceIds;
import app.res.AppResourceIds.ResourceIdsPrimary;

public class HomeContentBinding extends SwipeListBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    // There are 11 slots in all: slot 0 is the root, slot 1 is the included loading binding, and
    // slots 2 to 10 are the views listed below.
    sIncludes = new ViewDataBinding.IncludedLayouts(11);
    // The view in slot 0 includes view_contents_loading, and its binding is stored in slot 1.
    sIncludes.setIncludes(0, new String[] {"view_contents_loading"}, new int[] {1}, new int[] {ResourceIdsPrimary.view_contents_loading});
    // Maps each view id to its slot, so mapBindings knows where to store each view it finds.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ResourceIds.swipe_refresh, 2);
    sViewsWithIds.put(ResourceIds.nested_scroll, 3);
    sViewsWithIds.put(ResourceIds.recycler_view, 4);
    sViewsWithIds.put(ResourceIds.frame, 5);
    sViewsWithIds.put(ResourceIds.first_card, 6);
    sViewsWithIds.put(ResourceIds.card_label, 7);
    sViewsWithIds.put(ResourceIds.card_container, 8);
    sViewsWithIds.put(ResourceIds.second_card, 9);
    sViewsWithIds.put(ResourceIds.card_image, 10);
  }
  @NonNull
  private final RelativeLayout rootLayout;
  @NonNull
  private final RelativeLayoutBinding loadingBinding;

  public HomeContentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings returns the filled slot array, which the private constructor reads by index.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private HomeContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot indices here must match sViewsWithIds. For example, recycler_view is mapped to 4, so
    // bindings[4] is cast to RecyclerView.
    super(bindingComponent, root, 0
        , (RecyclerView) bindings[4]
        , (SwipeRefreshLayout) bindings[2]
        , (ImageView) bindings[10]
        , (MaterialCardView) bindings[9]
        , (RelativeLayout) bindings[8]
        , (TextView) bindings[7]
        , (MaterialCardView) bindings[6]
        , (FrameLayout) bindings[5]
        , (NestedScrollView) bindings[3]
        );
    this.loadingBinding = (RelativeLayoutBinding) bindings[1];
    // Registers the included binding as a child of this binding.
    setContainedBinding(this.loadingBinding);
    this.rootLayout = (RelativeLayout) bindings[0];
    // Clears the tag on the root layout so the tag is not read again as a binding marker.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets one dirty bit; other code reads and writes the flags under the same lock.
        mDirtyFlags = 0x1L;
    }
    loadingBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Reports pending work if this binding or the included loading binding has any.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (loadingBinding.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked; the superclass receives a local field count of 0.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clears the flags before running the included binding, so hasPendingBindings can turn false
      // afterwards.
      mDirtyFlags = 0;
    }
    ViewDataBinding.executeBindingsOn(loadingBinding);
  }
  /**
   * Starts with every bit set. Field initializers run before the constructor body, so
   * invalidateAll there narrows the value to 0x1.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No BR ids are mapped; variables are set through the typed setters.
    return false;
  }
}
