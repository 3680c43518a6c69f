/*
 * Data-binding implementation for a page item with a text, an image, a container and a guideline,
 * driven by one observable StartingBindingState model. setHandler registers the model for change
 * callbacks, marks it dirty and requests a rebind; onFieldChange marks the same bit when the model
 * reports a change. executeBindings later takes and clears the dirty bits under the object lock,
 * reads the model's values and pushes them through the text, image-loading and tint adapters.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import adapter.BindingAdapters;
import onboarding.course.model.StartingBindingState;
import app.res.ResourceIds;

public class PageItemBinding extends GuidelineBinding2 {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  /**
   * Maps the guideline's id to slot 3 of the bindings array, because mapBindings finds that view
   * by id rather than by a binding tag.
   */
  @Nullable
  private static final SparseIntArray viewIdMap = new SparseIntArray();
  static {
    viewIdMap.put(ResourceIds.guideline, 3);
  }

  public PageItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: slots 0 to 2 hold the container, icon and title, and slot 3 holds the guideline,
    // matching the casts below.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap));
  }
  private PageItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (TextView) bindings[2]
        , (ImageView) bindings[1]
        , (ConstraintLayout) bindings[0]
        , (Guideline) bindings[3]
        );
    // The tags used during mapping are cleared from the bound views once they are found.
    this.title.setTag(null);
    this.icon.setTag(null);
    this.container.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        // Local field 0 is the model registered in setHandler.
        case 0 :
            return onModelFieldChanged((StartingBindingState) object, fieldId);
    }
    return false;
  }
  private boolean onModelFieldChanged(StartingBindingState Model, int fieldId) {
    switch (fieldId) {
        // Field id 0 means the whole model changed, which sets the model bit 0x1.
        case 0: {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This assigns rather than ORs, replacing any pending bits with 0x2. executeBindings
        // treats 0x1 and 0x2 alike through its 0x3 mask.
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void setHandler(@Nullable StartingBindingState Model) {
    // Slot 0 ties the model's change notifications to onFieldChange and replaces any previous
    // model's registration.
    updateRegistration(0, Model);
    this.handler = Model;
    synchronized(this) {
        dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(10);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    StartingBindingState Model = this.handler;
    java.lang.String ModelSubtitle = null;
    int ModelStepIndex = 0;
    java.lang.String ModelTitle = null;
    android.graphics.PorterDuff.Mode ModelTintMode = null;

        if ((dirtyFlags & 0x3L) != 0) {


                // With a null model the adapters still run, receiving null strings, a null tint
                // mode and step 0.
                if (Model != null) {
                    // read Model.subtitle
                    ModelSubtitle = Model.getSubtitle();
                    // read Model.stepIndex
                    ModelStepIndex = Model.getStepIndex();
                    // read Model.title
                    ModelTitle = Model.getTitle();
                    // read Model.tintMode
                    ModelTintMode = Model.getTintMode();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.title, ModelSubtitle);
            BindingAdapters.loadImage(this.icon, ModelTitle);
            BindingAdapters.setTint(this.icon, ModelTintMode, ModelStepIndex);
        }
  }
  // dirty flag
  private  long dirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No BR ids are mapped; variables are set through the typed setters.
    return false;
  }
}
