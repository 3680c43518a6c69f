/*
 * Binds a place-selection row to a PlaceViewModel. setModel stores the model and sets bit 0 of
 * mDirtyFlags, and invalidateAll sets bit 1. When either bit is set, executeBindings pushes the
 * icon, title, subtitle and subtitle visibility onto the views. No observable slots are reserved,
 * so the model is not observed. Changes inside it appear only after setModel or invalidateAll is
 * called again.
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
import net.obsavan.android.ui.place.select.PlaceViewModel;
import app.res.ResourceIds;

public class PlaceSelectItemBinding extends PlaceSelectBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    private final ImageView icon;
    private long mDirtyFlags = -1;

    static {
        // Views with ids but no bindings go to slots 4–8. Slots 0–3 hold the root layout and the
        // tagged views read in the constructor.
        sViewsWithIds.put(ResourceIds.place_guideline_top, 4);
        sViewsWithIds.put(ResourceIds.place_guideline_bottom, 5);
        sViewsWithIds.put(ResourceIds.place_guideline_start, 6);
        sViewsWithIds.put(ResourceIds.place_guideline_end, 7);
        sViewsWithIds.put(ResourceIds.place_divider, 8);
    }

    public PlaceSelectItemBinding(DataBindingComponent component, @NonNull View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 9, sIncludes, sViewsWithIds));
    }

    private PlaceSelectItemBinding(DataBindingComponent component, View view, Object[] objects) {
        super(component, view, 0, (Guideline) objects[4], (View) objects[8], (ConstraintLayout) objects[0], (Guideline) objects[6], (Guideline) objects[7], (TextView) objects[3], (TextView) objects[2], (Guideline) objects[5]);
        this.listLayout.setTag(null);
        this.icon = (ImageView) objects[1];
        this.icon.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setModel(@Nullable PlaceViewModel model) {
        // No updateRegistration here, unlike an observed model; only this call and invalidateAll
        // schedule work.
        this.model = model;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Take and clear the mask in one locked step so a concurrent setModel marks a later pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        PlaceViewModel model = this.model;
        long modelDirty = dirtyFlags & 3L;
        String text;
        int iconId;
        int subTextVisibility;
        String subText;
        // Values come from the model only when a bit is set and a model exists. A null model
        // clears both texts, sets icon resource 0 and leaves the subtitle at visibility 0, which
        // is View.VISIBLE.
        if (modelDirty != 0 && model != null) {
            text = model.getText();
            iconId = model.getIconId();
            // isShowSubText supplies the visibility value itself, which is passed straight to
            // setVisibility.
            subTextVisibility = model.isShowSubText();
            subText = model.getSubText();
        } else {
            iconId = 0;
            text = null;
            subText = null;
            subTextVisibility = 0;
        }
        // Views are updated whenever a bit was set, including with a null model, which writes the
        // cleared values.
        if (modelDirty != 0) {
            BindingAdapters.setIconRes(this.icon, iconId);
            TextViewBindingAdapter.setText(this.subtitleText, subText);
            this.subtitleText.setVisibility(subTextVisibility);
            TextViewBindingAdapter.setText(this.titleText, text);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
