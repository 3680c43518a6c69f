/*
 * Binds a history list item to a HistoryModel. setModel stores the model and registers it as
 * observable slot 0; model changes and invalidateAll set bits in mDirtyFlags. executeBindings
 * takes and clears those bits under the lock. On 0x1 or 0x2 it reads the unread state and wires
 * click and long-click handlers to the card; on 0x2 it also applies the spacer spacing. The two
 * nested listener classes are created once and reused, each pass pointing them at the current
 * model.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.nativead.NativeAdView;

import adapter.BindingAdapters;
import net.obsavan.android.presentation.view.viewmodel.HistoryModel;
import net.obsavan.android.view.ColorCircleImageView;
import app.res.ResourceIds;
import app.res.StringIds;

public class HistoryItemBinding3 extends HistoryItemBinding2 {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  // views
  private final View dividerView2;

  // variables
  private ModelClickListener mClickListener;

  private ModelLongClickListener mLongClickListener;

  /**
   * Bit 0x1 means the model changed and 0x2 a full invalidation. Starting at -1 keeps
   * hasPendingBindings true until the first pass.
   */
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 0 to 3 have no id entry here and come from the layout's binding tags; 14 slots in all
    // are passed to mapBindings.
    sViewsWithIds.put(ResourceIds.nativeAdTextView2, 4);
    sViewsWithIds.put(ResourceIds.prefixImageTextView2, 5);
    sViewsWithIds.put(ResourceIds.imageGuideline2, 6);
    sViewsWithIds.put(ResourceIds.suffixImageTextView1, 7);
    sViewsWithIds.put(ResourceIds.rootAdContainer, 8);
    sViewsWithIds.put(ResourceIds.money_title_text_view, 9);
    sViewsWithIds.put(ResourceIds.assetImageView, 10);
    sViewsWithIds.put(ResourceIds.account_title_text_view, 11);
    sViewsWithIds.put(ResourceIds.project_title_text_view, 12);
    sViewsWithIds.put(ResourceIds.person_title_text_view, 13);
  }

  public HistoryItemBinding3(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private HistoryItemBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 gives one observable slot, which setModel uses as local field 0.
    super(bindingComponent, root, 1
        , (TextView) bindings[13], (ImageView) bindings[9], (TextView) bindings[12], (TextView) bindings[11]
        , (TextView) bindings[10], (ColorCircleImageView) bindings[6], (View) bindings[7], (Guideline) bindings[4]
        , (Space) bindings[1], (CardView) bindings[3], (ConstraintLayout) bindings[0], (Guideline) bindings[5]
        , (NativeAdView) bindings[8]);
    this.spacer.setTag(null);
    this.cardView.setTag(null);
    this.itemLayout.setTag(null);
    this.dividerView2 = (View) bindings[2];
    this.dividerView2.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets only 0x2, replacing any pending 0x1. Every step below checks 0x3 or 0x2, so 0x2
        // alone still re-runs all of them.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Local field 0 is the HistoryModel registered in setModel.
        return onModelChanged((HistoryModel) object, fieldId);
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    switch(variableId) {
        // Variable id 12 is the model. Any other id returns false, telling the caller the variable
        // was not taken.
        case 12 :
            setModel((HistoryModel) variable);
            return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Copying and then clearing under the lock lets changes that arrive during this pass set
        // fresh bits for the next pass.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    HistoryModel model = historyModel;
    ModelLongClickListener modelOnLongItemClickAndroidViewViewOnLongClickListenerNullModelLongClickListener = null;
    int modelIsUnreadViewGONEViewVISIBLE = 0;
    ModelClickListener modelOnItemClickAndroidViewViewOnClickListenerNullModelClickListener = null;
    int androidDimenXxsmallStringId = 0;
    boolean modelIsUnread = false;

    if ((dirtyFlags & 0x3L) != 0) {



            // With a null model the unread flag stays false and both listeners stay null, so the
            // card gets no handlers and the divider stays visible.
            if (model != null) {
                // read model.isUnread()
                modelIsUnread = model.isUnread();
            if (mClickListener == null) {
                mClickListener = new ModelClickListener();
            }
            // withModel returns the same listener instance, now pointing at this model.
            modelOnItemClickAndroidViewViewOnClickListenerNullModelClickListener = mClickListener.withModel(model);


            if (mLongClickListener == null) {
                mLongClickListener = new ModelLongClickListener();
            }
            modelOnLongItemClickAndroidViewViewOnLongClickListenerNullModelLongClickListener = mLongClickListener.withModel(model);
            }
        // Notes the unread branch as bit 0x8 or 0x4 in the local copy, then picks the divider
        // visibility. An unread model gives View.INVISIBLE; a read or null model gives
        // View.VISIBLE.
        if((dirtyFlags & 0x3L) != 0) {
            if(modelIsUnread) {
                    dirtyFlags |= 0x8L;
            }
            else {
                    dirtyFlags |= 0x4L;
            }
        }


            // read model.isUnread() ? View.INVISIBLE : View.VISIBLE
            modelIsUnreadViewGONEViewVISIBLE = ((modelIsUnread) ? (View.INVISIBLE) : (View.VISIBLE));
    }
    // The spacing is applied only on a full invalidation (0x2), since it does not depend on the
    // model. Example: a later setModel alone leaves flags at 0x1, and 0x1 & 0x2 is 0, so the
    // spacer is left as is. The first pass after construction has 0x2 set and applies it.
    if ((dirtyFlags & 0x2L) != 0) {


            androidDimenXxsmallStringId = StringIds.spacing;
    }

    if ((dirtyFlags & 0x2L) != 0) {

        BindingAdapters.setSpacing(this.spacer, androidDimenXxsmallStringId);
    }
    if ((dirtyFlags & 0x3L) != 0) {

        // Passing the null listeners from a null model replaces any handler set by an earlier
        // pass.
        this.cardView.setOnClickListener(modelOnItemClickAndroidViewViewOnClickListenerNullModelClickListener);
        this.cardView.setOnLongClickListener(modelOnLongItemClickAndroidViewViewOnLongClickListenerNullModelLongClickListener);
        this.dividerView2.setVisibility(modelIsUnreadViewGONEViewVISIBLE);
    }
  }
  public void setModel(HistoryModel Model) {
    // Replaces any earlier registration on slot 0, so property changes of the new model reach
    // onFieldChange.
    updateRegistration(0, Model);
    this.historyModel = Model;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    // Notifies observers of variable id 12, the same id setVariable accepts.
    notifyPropertyChanged(12);
    super.requestRebind();
  }
  private boolean onModelChanged(HistoryModel Model, int fieldId) {
    switch (fieldId) {
      // Only field id 0 marks the model dirty. Other field ids return false and trigger no rebind.
      case 0: {
        synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
      }
    }
    return false;
  }

  public static class ModelClickListener implements android.view.View.OnClickListener{
    private HistoryModel value;
    /**
     * Returns null for a null model, so the view is given no listener. Otherwise it returns this
     * same instance, now pointing at value.
     */
    public ModelClickListener withModel(HistoryModel value) {
      this.value = value;
      if (value == null) {
        return null;
      }
      return this;
    }
    @Override
    public void onClick(android.view.View v) {
      // value is the model passed to the most recent withModel call.
      value.onItemClick(v);
    }
  }
  public static class ModelLongClickListener implements android.view.View.OnLongClickListener{
    private HistoryModel value;
    /**
     * Follows the same scheme as ModelClickListener.withModel.
     */
    public ModelLongClickListener withModel(HistoryModel value) {
      this.value = value;
      if (value == null) {
        return null;
      }
      return this;
    }
    @Override
    public boolean onLongClick(android.view.View v) {
      // The model's return value tells the view whether the long click was consumed.
      return value.onItemLongClick(v);
    }
  }
}
