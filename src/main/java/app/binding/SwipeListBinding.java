/*
 * Abstract data-binding base for the swipe list layout. It holds nine views as public final
 * fields, set once by the protected constructor that a concrete subclass calls. Both inflate
 * methods end in ViewDataBinding.inflateInternal, which inflates the swipe_list layout. Because
 * this class is abstract, the object returned is always a subclass instance.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.ResourceIdsPrimary;

import com.google.android.material.card.MaterialCardView;

public abstract class SwipeListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recylerView;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final MaterialCardView cardBottomForm;

  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final TextView textView;

  @NonNull
  public final MaterialCardView cardHeader;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * _localFieldCount is forwarded to ViewDataBinding, and the view arguments are stored without
   * being touched.
   */
  protected SwipeListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recylerView, SwipeRefreshLayout swipeContainer, ImageView imageView,
      MaterialCardView cardBottomForm, RelativeLayout rootContainer, TextView textView,
      MaterialCardView cardHeader, FrameLayout container, NestedScrollView nestedScrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recylerView = recylerView;
    this.swipeContainer = swipeContainer;
    this.imageView = imageView;
    this.cardBottomForm = cardBottomForm;
    this.rootContainer = rootContainer;
    this.textView = textView;
    this.cardHeader = cardHeader;
    this.container = container;
    this.nestedScrollView = nestedScrollView;
  }

  @NonNull
  public static SwipeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the default component from DataBindingUtil, which is null unless one has been set.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SwipeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Unlike the view-binding classes, this does no per-id checks of its own. inflateInternal
    // attaches the root to parent only when attachToParent is true.
    return ViewDataBinding.<SwipeListBinding>inflateInternal(inflater, ResourceIdsPrimary.swipe_list, parent, attachToParent, component);
  }
}
