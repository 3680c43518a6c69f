/*
 * Data-binding class for a native ad layout with no variables. The constructor maps the tree into
 * ten slots, passes nine ad views to DetailsBinding, keeps the root NativeAdView in mboundView0
 * and marks itself dirty. executeBindings only clears the flags, so it writes nothing into the ad
 * views.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class NativeAdBinding extends DetailsBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Fills slots 1 to 9 from these ids. Slot 0 has no entry and is read as the NativeAdView.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(ResourceIds.adv_advertiser, 1);
        sViewsWithIds.put(ResourceIds.adv_headline, 2);
        sViewsWithIds.put(ResourceIds.adv_price, 3);
        sViewsWithIds.put(ResourceIds.adv_rating, 4);
        sViewsWithIds.put(ResourceIds.adv_body, 5);
        sViewsWithIds.put(ResourceIds.adv_store, 6);
        sViewsWithIds.put(ResourceIds.adv_stars, 7);
        sViewsWithIds.put(ResourceIds.adv_call_to_action, 8);
        sViewsWithIds.put(ResourceIds.adv_media, 9);
    }
    @NonNull
    private final com.google.android.gms.ads.nativead.NativeAdView mboundView0;

    public NativeAdBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includes, sViewsWithIds));
    }
    private NativeAdBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor order, not slot order. For example, slot 5
        // (adv_body) comes first, and slot 8 (adv_call_to_action) is cast to Button.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (com.google.android.gms.ads.nativead.MediaView) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.RatingBar) bindings[7]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (com.google.android.gms.ads.nativead.NativeAdView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from invalidateAll until the next executeBindings zeros the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no field change ever triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Field initializers run right after the superclass constructor returns. This is therefore all
     * ones before the constructor's invalidateAll narrows it to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
