/*
 * Binds a ColorPickerModel's observable fields onto the views of a color card item, rebinding only
 * the views whose source values changed. Each of the model's 24 observables owns one slot id n (0
 * to 23) and one dirty bit 1<<n. When an observable fires, onFieldChange sets that bit, and the
 * requested rebind later runs executeBindings. executeBindings takes and clears the dirty mask
 * under the object lock, re-reads and re-registers each dirty observable, then pushes the values
 * into views through view setters and BindingAdapters helpers. Two further bits, 0x1000000 from
 * setColorModel and 0x2000000 from invalidateAll, are part of every block's mask, so either one
 * refreshes every view.
 */
package app.binding;

import android.graphics.PorterDuff;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import adapter.BindingAdapters;
import onboarding.course.model.ColorPickerModel;
import net.obsavan.android.view.ColorCircleImageView;
import app.res.ResourceIds;

public class CardDetailBinding extends ColorCardItemBinding
{
    /**
     * No included layouts, so mapBindings resolves views only through the view tree and the id
     * table below.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts
            = null;
    /**
     * Gives bindings-array positions to views found by resource id; the constructor reads them as
     * bindings[15] and bindings[16].
     */
    private static final SparseIntArray viewsWithIds;
    /**
     * Holds one bit per pending change: bits 0 to 23 follow observable slots, 0x1000000 marks a
     * new model and 0x2000000 a full refresh. It starts at -1, with every bit set, until the
     * constructor's invalidateAll replaces it. Every read and write happens inside
     * synchronized(this).
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;
    /**
     * separatorView and spacer always receive the same visibility value, both taken from
     * separatorVisibility.
     */
    private final View separatorView;
    private final Space spacer;
    static {
        viewsWithIds = new SparseIntArray();
        // Slot 15 receives the CardView and slot 16 the RelativeLayout, matching the casts of
        // those two positions in the private constructor.
        viewsWithIds.put(ResourceIds.cardView, 15);
        viewsWithIds.put(ResourceIds.cardLayout, 16);
    }

    /**
     * mapBindings walks the root's view tree into a 17-slot array (indices 0 to 16), which the
     * private constructor then casts position by position into view fields.
     */
    public CardDetailBinding(
            DataBindingComponent bindingComponent,
            View root)
    {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17,
                includedLayouts, viewsWithIds));
    }

    /**
     * Each array position is cast to a fixed view type, so a layout whose views land at other
     * positions fails with ClassCastException, and a null slot makes the matching setTag call
     * below throw NullPointerException. The value 24 equals the number of observable slots, ids 0
     * to 23, that onFieldChange and executeBindings use.
     */
    private CardDetailBinding(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings)
    {
        super(bindingComponent, root, 24,
                (ImageView) bindings[5],
                (TextView) bindings[14],
                (ConstraintLayout) bindings[10],
                (ColorCircleImageView) bindings[1],
                (TextView) bindings[7],
                (CardView) bindings[15],
                (RelativeLayout) bindings[16],
                (TextView) bindings[9],
                (TextView) bindings[8],
                (ImageView) bindings[11],
                (ImageView) bindings[12],
                (ImageView) bindings[13],
                (ImageView) bindings[4],
                (TextView) bindings[6]);
        // Tags are cleared on every mapped view except the CardView and RelativeLayout in slots 15
        // and 16, which were located through viewsWithIds.
        this.iconView.setTag(null);
        this.titleText.setTag(null);
        this.container.setTag(null);
        this.colorCircle.setTag(null);
        this.nameText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.separatorView = (View) bindings[2];
        this.separatorView.setTag(null);
        this.spacer = (Space) bindings[3];
        this.spacer.setTag(null);
        this.subtitleText.setTag(null);
        this.valueText.setTag(null);
        this.leftIcon.setTag(null);
        this.rightIcon.setTag(null);
        this.checkIcon.setTag(null);
        this.badgeIcon.setTag(null);
        this.hintText.setTag(null);
        // setRootTag links the root view back to this binding; invalidateAll then flags a full
        // refresh, so the first executeBindings populates every view.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Returns true while any dirty bit is set, including the refresh bit left by the constructor,
     * until an executeBindings pass clears the mask. Only the read of the flags is locked.
     */
    @Override
    public boolean hasPendingBindings()
    {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Overwrites rather than ORs the mask, because bit 0x2000000 is part of every block mask in
     * executeBindings and alone refreshes all views; slot bits set earlier add nothing. Example:
     * 0x2000000 & 0x3000008 is nonzero, so valueText gets its text again.
     */
    @Override
    public void invalidateAll()
    {
        synchronized(this) {
            mDirtyFlags = 0x2000000L;
        }
        requestRebind();
    }

    /**
     * Routes an observable change by slot id to the handler that sets that slot's dirty bit; slot
     * n always maps to bit 1<<n, for example slot 17 sets 0x20000. Returning true tells the data
     * binding framework to schedule a rebind; an unknown slot returns false and nothing is
     * rebound.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        // Slot ids here must match those passed to updateRegistration in executeBindings, and the
        // casts assume slots 4, 7, 8, 10, 12, 13, 15, 17, 18, 20, 22 and 23 hold ObservableInt
        // while the rest hold ObservableField.
        switch (localFieldId) {
            case 0 :
                return onChangeColorModelBadgeTintMode((ObservableField) object, fieldId);
            case 1 :
                return onChangeColorModelCheckIcon((ObservableField) object, fieldId);
            case 2 :
                return onChangeColorModelLeftIcon((ObservableField) object, fieldId);
            case 3 :
                return onChangeColorModelValueText((ObservableField) object, fieldId);
            case 4 :
                return onChangeColorModelSubtitleVisibility((ObservableInt) object, fieldId);
            case 5 :
                return onChangeColorModelBadgeImage((ObservableField) object, fieldId);
            case 6 :
                return onChangeColorModelNameText((ObservableField) object, fieldId);
            case 7 :
                return onChangeColorModelSeparatorVisibility((ObservableInt) object, fieldId);
            case 8 :
                return onChangeColorModelHintTextColor((ObservableInt) object, fieldId);
            case 9 :
                return onChangeColorModelTitleText((ObservableField) object, fieldId);
            case 10 :
                return onChangeColorModelTitleVisibility((ObservableInt) object, fieldId);
            case 11 :
                return onChangeColorModelSubtitleText((ObservableField) object, fieldId);
            case 12 :
                return onChangeColorModelColorCircleColor((ObservableInt) object, fieldId);
            case 13 :
                return onChangeColorModelTextColor((ObservableInt) object, fieldId);
            case 14 :
                return onChangeColorModelRightIcon((ObservableField) object, fieldId);
            case 15 :
                return onChangeColorModelBadgeVisibility((ObservableInt) object, fieldId);
            case 16 :
                return onChangeColorModelHintText((ObservableField) object, fieldId);
            case 17 :
                return onChangeColorModelBadgeTintColor((ObservableInt) object, fieldId);
            case 18 :
                return onChangeColorModelContainerVisibility((ObservableInt) object, fieldId);
            case 19 :
                return onChangeColorModelIconTintMode((ObservableField) object, fieldId);
            case 20 :
                return onChangeColorModelColorCircleAlpha((ObservableInt) object, fieldId);
            case 21 :
                return onChangeColorModelIconImage((ObservableField) object, fieldId);
            case 22 :
                return onChangeColorModelIconTintColor((ObservableInt) object, fieldId);
            case 23 :
                return onChangeColorModelIconVisibility((ObservableInt) object, fieldId);
        }
        return false;
    }

    /**
     * Each handler reacts only to fieldId 0 (BR._all, the whole-value change an observable
     * reports) and ORs its bit in under the lock, so a concurrent executeBindings snapshot cannot
     * drop it. Slot 0, bit 0x1, is the badge tint mode.
     */
    private boolean onChangeColorModelBadgeTintMode(ObservableField observable, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 1, bit 0x2: executeBindings recomputes the check icon's visibility from the same string
     * it loads, so both follow this one change.
     */
    private boolean onChangeColorModelCheckIcon(ObservableField observable, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 2, bit 0x4: drives both leftIcon's visibility and the icon loaded into it.
     */
    private boolean onChangeColorModelLeftIcon(ObservableField observable, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 3, bit 0x8: only valueText's text is rebound; its color follows the shared textColor
     * bit 0x2000.
     */
    private boolean onChangeColorModelValueText(ObservableField observable, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 4, bit 0x10: subtitle visibility, kept apart from subtitle text in bit 0x800, so hiding
     * the subtitle does not reset its text.
     */
    private boolean onChangeColorModelSubtitleVisibility(ObservableInt observable, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 5, bit 0x20: badge image, separate from badge visibility (0x8000) and badge tint (0x1
     * together with 0x20000).
     */
    private boolean onChangeColorModelBadgeImage(ObservableField observable, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 6, bit 0x40: nameText's text only.
     */
    private boolean onChangeColorModelNameText(ObservableField observable, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 7, bit 0x80: one visibility value applied to both separatorView and spacer.
     */
    private boolean onChangeColorModelSeparatorVisibility(ObservableInt observable, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 8, bit 0x100: text color for hintText alone, independent of the textColor shared by the
     * other four text views.
     */
    private boolean onChangeColorModelHintTextColor(ObservableInt observable, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 9, bit 0x200: titleText's text; its visibility is slot 10 and its color slot 13.
     */
    private boolean onChangeColorModelTitleText(ObservableField observable, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 10, bit 0x400: titleText visibility.
     */
    private boolean onChangeColorModelTitleVisibility(ObservableInt observable, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeColorModelSubtitleText(ObservableField observable, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 12, bit 0x1000: color of the ColorCircleImageView, applied through
     * BindingAdapters.setCircleColor; its alpha is slot 20.
     */
    private boolean onChangeColorModelColorCircleColor(ObservableInt observable, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 13, bit 0x2000: one change recolors titleText, nameText, subtitleText and valueText
     * together.
     */
    private boolean onChangeColorModelTextColor(ObservableInt observable, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 14, bit 0x4000: rightIcon's visibility and image, derived from the same string.
     */
    private boolean onChangeColorModelRightIcon(ObservableField observable, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 15, bit 0x8000: badgeIcon visibility, applied directly from the ObservableInt value.
     */
    private boolean onChangeColorModelBadgeVisibility(ObservableInt observable, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeColorModelHintText(ObservableField observable, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 17, bit 0x20000: shares the badge tint block with slot 0 (mask 0x3020001), so a color
     * change alone still re-reads the tint mode and calls setTint with both.
     */
    private boolean onChangeColorModelBadgeTintColor(ObservableInt observable, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x20000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 18, bit 0x40000: visibility of the container ConstraintLayout.
     */
    private boolean onChangeColorModelContainerVisibility(ObservableInt observable, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x40000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 19, bit 0x80000: paired with slot 22 under mask 0x3480000, so a change to either
     * re-applies the icon tint using both current values.
     */
    private boolean onChangeColorModelIconTintMode(ObservableField observable, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x80000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 20, bit 0x100000: color circle alpha, passed to BindingAdapters.setCircleAlpha.
     */
    private boolean onChangeColorModelColorCircleAlpha(ObservableInt observable, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x100000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 21, bit 0x200000: image string loaded into iconView.
     */
    private boolean onChangeColorModelIconImage(ObservableField observable, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x200000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeColorModelIconTintColor(ObservableInt observable, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x400000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 23, bit 0x800000: iconView visibility.
     */
    private boolean onChangeColorModelIconVisibility(ObservableInt observable, int fieldId)
    {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x800000L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Sets bit 0x1000000, which is in every block mask, so the next executeBindings re-reads every
     * field of the new model and moves each slot's registration onto it. A null model is accepted;
     * the bind then uses null for strings and modes and 0 for ints.
     */
    @Override
    public void setColorModel(ColorPickerModel colorModel)
    {
        this.colorModel = colorModel;
        synchronized(this) {
            mDirtyFlags |= 0x1000000L;
        }
        // Notifies observers of this binding that the model variable changed, before a rebind is
        // requested.
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    /**
     * Works in two phases: for each dirty group it fetches the observable from the model,
     * re-registers it in its slot and reads its value; then it writes the values into views. Every
     * block tests its slot bit together with 0x3000000, so a new model or a full refresh reaches
     * all of them.
     */
    @Override
    protected void executeBindings()
    {
        long dirtyFlags;
        // Snapshot and clear happen under one lock, so a change arriving mid-bind sets a fresh bit
        // for the next pass instead of being erased.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Read once into a local so the whole pass works on a single model even if setColorModel
        // runs concurrently.
        ColorPickerModel colorModel = this.colorModel;
        // Defaults when the model or an observable is null: null for strings and modes, 0 for
        // ints. A visibility of 0 equals View.VISIBLE, so views whose visibility comes from an
        // ObservableInt stay shown with no model.
        PorterDuff.Mode colorModelBadgeTintModeGet = null;
        int colorModelBadgeTintColorGet = 0;
        String colorModelCheckIconGet = null;
        int checkIconVisibility = 0;
        String colorModelLeftIconGet = null;
        int leftIconVisibility = 0;
        String colorModelValueTextGet = null;
        int colorModelSubtitleVisibilityGet = 0;
        String colorModelBadgeImageGet = null;
        String colorModelNameTextGet = null;
        int colorModelSeparatorVisibilityGet = 0;
        int colorModelHintTextColorGet = 0;
        String colorModelTitleTextGet = null;
        int colorModelTitleVisibilityGet = 0;
        String colorModelSubtitleTextGet = null;
        int colorModelColorCircleColorGet = 0;
        int colorModelTextColorGet = 0;
        String colorModelRightIconGet = null;
        int rightIconVisibility = 0;
        int colorModelBadgeVisibilityGet = 0;
        String colorModelHintTextGet = null;
        int colorModelContainerVisibilityGet = 0;
        PorterDuff.Mode colorModelIconTintModeGet = null;
        int colorModelIconTintColorGet = 0;
        int colorModelColorCircleAlphaGet = 0;
        String colorModelIconImageGet = null;
        int colorModelIconVisibilityGet = 0;

        // 0x3ffffff covers slot bits 0 to 23 plus the model and refresh bits; if none is set, the
        // read phase is skipped and every variable keeps its default.
        if ((dirtyFlags & 0x3ffffffL) != 0L) {
            // Badge tint mode and color are read in one block, so setTint always gets both current
            // values even when only one changed.
            if ((dirtyFlags & 0x3020001L) != 0L) {
                ObservableField colorModelBadgeTintMode = null;
                ObservableInt colorModelBadgeTintColor = null;
                if (colorModel != null) {
                    colorModelBadgeTintMode = colorModel.badgeTintMode;
                    colorModelBadgeTintColor = colorModel.badgeTintColor;
                }
                // Re-registering on each pass points the slot's listener at the current model's
                // observable; with a null model the slot is given null and stops listening.
                updateRegistration(0, colorModelBadgeTintMode);
                updateRegistration(17, colorModelBadgeTintColor);
                if (colorModelBadgeTintMode != null) {
                    colorModelBadgeTintModeGet = (PorterDuff.Mode) colorModelBadgeTintMode.get();
                }
                if (colorModelBadgeTintColor != null) {
                    colorModelBadgeTintColorGet = colorModelBadgeTintColor.get();
                }
            }
            long checkIconFlags = dirtyFlags & 0x3000002L;
            if (checkIconFlags != 0L) {
                ObservableField colorModelCheckIcon = null;
                if (colorModel != null) {
                    colorModelCheckIcon = colorModel.checkIcon;
                }
                updateRegistration(1, colorModelCheckIcon);
                if (colorModelCheckIcon != null) {
                    colorModelCheckIconGet = (String) colorModelCheckIcon.get();
                }
                // Only null counts as missing, so a non-null string makes the icon VISIBLE. A null
                // model also leaves the string null and the check icon INVISIBLE, unlike the
                // ObservableInt visibilities that default to VISIBLE.
                boolean checkIconMissing = colorModelCheckIconGet == null;
                if (checkIconFlags != 0L) {
                    dirtyFlags |= checkIconMissing ? 0x8000000L : 0x4000000L;
                }
                // Hide the icon while no image is set
                checkIconVisibility = checkIconMissing ? View.INVISIBLE : View.VISIBLE;
            }
            long leftIconFlags = dirtyFlags & 0x3000004L;
            if (leftIconFlags != 0L) {
                ObservableField colorModelLeftIcon = null;
                if (colorModel != null) {
                    colorModelLeftIcon = colorModel.leftIcon;
                }
                updateRegistration(2, colorModelLeftIcon);
                if (colorModelLeftIcon != null) {
                    colorModelLeftIconGet = (String) colorModelLeftIcon.get();
                }
                boolean leftIconMissing = colorModelLeftIconGet == null;
                if (leftIconFlags != 0L) {
                    dirtyFlags |= leftIconMissing ? 0x20000000L : 0x10000000L;
                }
                // INVISIBLE keeps leftIcon's space in the layout, so neighbouring views do not
                // shift when the icon is cleared.
                leftIconVisibility = leftIconMissing ? View.INVISIBLE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x3000008L) != 0L) {
                ObservableField colorModelValueText = null;
                if (colorModel != null) {
                    colorModelValueText = colorModel.valueText;
                }
                updateRegistration(3, colorModelValueText);
                if (colorModelValueText != null) {
                    colorModelValueTextGet = (String) colorModelValueText.get();
                }
            }
            if ((dirtyFlags & 0x3000010L) != 0L) {
                ObservableInt colorModelSubtitleVisibility = null;
                if (colorModel != null) {
                    colorModelSubtitleVisibility = colorModel.subtitleVisibility;
                }
                updateRegistration(4, colorModelSubtitleVisibility);
                if (colorModelSubtitleVisibility != null) {
                    colorModelSubtitleVisibilityGet = colorModelSubtitleVisibility.get();
                }
            }
            if ((dirtyFlags & 0x3000020L) != 0L) {
                ObservableField colorModelBadgeImage = null;
                if (colorModel != null) {
                    colorModelBadgeImage = colorModel.badgeImage;
                }
                updateRegistration(5, colorModelBadgeImage);
                if (colorModelBadgeImage != null) {
                    colorModelBadgeImageGet = (String) colorModelBadgeImage.get();
                }
            }
            if ((dirtyFlags & 0x3000040L) != 0L) {
                ObservableField colorModelNameText = null;
                if (colorModel != null) {
                    colorModelNameText = colorModel.nameText;
                }
                updateRegistration(6, colorModelNameText);
                if (colorModelNameText != null) {
                    colorModelNameTextGet = (String) colorModelNameText.get();
                }
            }
            if ((dirtyFlags & 0x3000080L) != 0L) {
                ObservableInt colorModelSeparatorVisibility = null;
                if (colorModel != null) {
                    colorModelSeparatorVisibility = colorModel.separatorVisibility;
                }
                updateRegistration(7, colorModelSeparatorVisibility);
                if (colorModelSeparatorVisibility != null) {
                    colorModelSeparatorVisibilityGet = colorModelSeparatorVisibility.get();
                }
            }
            if ((dirtyFlags & 0x3000100L) != 0L) {
                ObservableInt colorModelHintTextColor = null;
                if (colorModel != null) {
                    colorModelHintTextColor = colorModel.hintTextColor;
                }
                updateRegistration(8, colorModelHintTextColor);
                if (colorModelHintTextColor != null) {
                    colorModelHintTextColorGet = colorModelHintTextColor.get();
                }
            }
            if ((dirtyFlags & 0x3000200L) != 0L) {
                ObservableField colorModelTitleText = null;
                if (colorModel != null) {
                    colorModelTitleText = colorModel.titleText;
                }
                updateRegistration(9, colorModelTitleText);
                if (colorModelTitleText != null) {
                    colorModelTitleTextGet = (String) colorModelTitleText.get();
                }
            }
            if ((dirtyFlags & 0x3000400L) != 0L) {
                ObservableInt colorModelTitleVisibility = null;
                if (colorModel != null) {
                    colorModelTitleVisibility = colorModel.titleVisibility;
                }
                updateRegistration(10, colorModelTitleVisibility);
                if (colorModelTitleVisibility != null) {
                    colorModelTitleVisibilityGet = colorModelTitleVisibility.get();
                }
            }
            if ((dirtyFlags & 0x3000800L) != 0L) {
                ObservableField colorModelSubtitleText = null;
                if (colorModel != null) {
                    colorModelSubtitleText = colorModel.subtitleText;
                }
                updateRegistration(11, colorModelSubtitleText);
                if (colorModelSubtitleText != null) {
                    colorModelSubtitleTextGet = (String) colorModelSubtitleText.get();
                }
            }
            // Circle color and alpha are separate slots and separate adapter calls, so either can
            // change without re-applying the other.
            if ((dirtyFlags & 0x3001000L) != 0L) {
                ObservableInt colorModelColorCircleColor = null;
                if (colorModel != null) {
                    colorModelColorCircleColor = colorModel.colorCircleColor;
                }
                updateRegistration(12, colorModelColorCircleColor);
                if (colorModelColorCircleColor != null) {
                    colorModelColorCircleColorGet = colorModelColorCircleColor.get();
                }
            }
            if ((dirtyFlags & 0x3002000L) != 0L) {
                ObservableInt colorModelTextColor = null;
                if (colorModel != null) {
                    colorModelTextColor = colorModel.textColor;
                }
                updateRegistration(13, colorModelTextColor);
                if (colorModelTextColor != null) {
                    colorModelTextColorGet = colorModelTextColor.get();
                }
            }
            long rightIconFlags = dirtyFlags & 0x3004000L;
            if (rightIconFlags != 0L) {
                ObservableField colorModelRightIcon = null;
                if (colorModel != null) {
                    colorModelRightIcon = colorModel.rightIcon;
                }
                updateRegistration(14, colorModelRightIcon);
                if (colorModelRightIcon != null) {
                    colorModelRightIconGet = (String) colorModelRightIcon.get();
                }
                boolean rightIconMissing = colorModelRightIconGet == null;
                if (rightIconFlags != 0L) {
                    dirtyFlags |= rightIconMissing ? 0x80000000L : 0x40000000L;
                }
                rightIconVisibility = rightIconMissing ? View.INVISIBLE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x3008000L) != 0L) {
                ObservableInt colorModelBadgeVisibility = null;
                if (colorModel != null) {
                    colorModelBadgeVisibility = colorModel.badgeVisibility;
                }
                updateRegistration(15, colorModelBadgeVisibility);
                if (colorModelBadgeVisibility != null) {
                    colorModelBadgeVisibilityGet = colorModelBadgeVisibility.get();
                }
            }
            if ((dirtyFlags & 0x3010000L) != 0L) {
                ObservableField colorModelHintText = null;
                if (colorModel != null) {
                    colorModelHintText = colorModel.hintText;
                }
                updateRegistration(16, colorModelHintText);
                if (colorModelHintText != null) {
                    colorModelHintTextGet = (String) colorModelHintText.get();
                }
            }
            if ((dirtyFlags & 0x3040000L) != 0L) {
                ObservableInt colorModelContainerVisibility = null;
                if (colorModel != null) {
                    colorModelContainerVisibility = colorModel.containerVisibility;
                }
                updateRegistration(18, colorModelContainerVisibility);
                if (colorModelContainerVisibility != null) {
                    colorModelContainerVisibilityGet = colorModelContainerVisibility.get();
                }
            }
            // Icon tint mode and color share mask 0x3480000; for example, a change to slot 22 sets
            // 0x400000, the mask matches, and both values are re-read.
            if ((dirtyFlags & 0x3480000L) != 0L) {
                ObservableField colorModelIconTintMode = null;
                ObservableInt colorModelIconTintColor = null;
                if (colorModel != null) {
                    colorModelIconTintMode = colorModel.iconTintMode;
                    colorModelIconTintColor = colorModel.iconTintColor;
                }
                updateRegistration(19, colorModelIconTintMode);
                updateRegistration(22, colorModelIconTintColor);
                if (colorModelIconTintMode != null) {
                    colorModelIconTintModeGet = (PorterDuff.Mode) colorModelIconTintMode.get();
                }
                if (colorModelIconTintColor != null) {
                    colorModelIconTintColorGet = colorModelIconTintColor.get();
                }
            }
            if ((dirtyFlags & 0x3100000L) != 0L) {
                ObservableInt colorModelColorCircleAlpha = null;
                if (colorModel != null) {
                    colorModelColorCircleAlpha = colorModel.colorCircleAlpha;
                }
                updateRegistration(20, colorModelColorCircleAlpha);
                if (colorModelColorCircleAlpha != null) {
                    colorModelColorCircleAlphaGet = colorModelColorCircleAlpha.get();
                }
            }
            if ((dirtyFlags & 0x3200000L) != 0L) {
                ObservableField colorModelIconImage = null;
                if (colorModel != null) {
                    colorModelIconImage = colorModel.iconImage;
                }
                updateRegistration(21, colorModelIconImage);
                if (colorModelIconImage != null) {
                    colorModelIconImageGet = (String) colorModelIconImage.get();
                }
            }
            if ((dirtyFlags & 0x3800000L) != 0L) {
                ObservableInt colorModelIconVisibility = null;
                if (colorModel != null) {
                    colorModelIconVisibility = colorModel.iconVisibility;
                }
                updateRegistration(23, colorModelIconVisibility);
                if (colorModelIconVisibility != null) {
                    colorModelIconVisibilityGet = colorModelIconVisibility.get();
                }
            }
        }
        // Each view is written only when the same mask used in the read phase matched, so no value
        // is applied without having been read on this pass.
        if ((dirtyFlags & 0x3800000L) != 0L) {
            this.iconView.setVisibility(colorModelIconVisibilityGet);
        }
        if ((dirtyFlags & 0x3200000L) != 0L) {
            // iconView gets visibility, image and tint from three independent groups, each applied
            // only when its own bits are dirty.
            BindingAdapters.loadImage(this.iconView, colorModelIconImageGet);
        }
        if ((dirtyFlags & 0x3480000L) != 0L) {
            BindingAdapters.setTint(this.iconView, colorModelIconTintModeGet, colorModelIconTintColorGet);
        }
        if ((dirtyFlags & 0x3000200L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, colorModelTitleTextGet);
        }
        // One textColor recolors four text views; hintText's color comes from slot 8 instead.
        if ((dirtyFlags & 0x3002000L) != 0L) {
            this.titleText.setTextColor(colorModelTextColorGet);
            this.nameText.setTextColor(colorModelTextColorGet);
            this.subtitleText.setTextColor(colorModelTextColorGet);
            this.valueText.setTextColor(colorModelTextColorGet);
        }
        if ((dirtyFlags & 0x3000400L) != 0L) {
            this.titleText.setVisibility(colorModelTitleVisibilityGet);
        }
        if ((dirtyFlags & 0x3040000L) != 0L) {
            this.container.setVisibility(colorModelContainerVisibilityGet);
        }
        if ((dirtyFlags & 0x3001000L) != 0L) {
            BindingAdapters.setCircleColor(this.colorCircle, colorModelColorCircleColorGet);
        }
        if ((dirtyFlags & 0x3100000L) != 0L) {
            BindingAdapters.setCircleAlpha(this.colorCircle, colorModelColorCircleAlphaGet);
        }
        if ((dirtyFlags & 0x3000040L) != 0L) {
            TextViewBindingAdapter.setText(this.nameText, colorModelNameTextGet);
        }
        // separatorVisibility shows or hides the separator and the spacer together.
        if ((dirtyFlags & 0x3000080L) != 0L) {
            this.separatorView.setVisibility(colorModelSeparatorVisibilityGet);
            this.spacer.setVisibility(colorModelSeparatorVisibilityGet);
        }
        if ((dirtyFlags & 0x3000800L) != 0L) {
            TextViewBindingAdapter.setText(this.subtitleText, colorModelSubtitleTextGet);
        }
        if ((dirtyFlags & 0x3000010L) != 0L) {
            this.subtitleText.setVisibility(colorModelSubtitleVisibilityGet);
        }
        if ((dirtyFlags & 0x3000008L) != 0L) {
            TextViewBindingAdapter.setText(this.valueText, colorModelValueTextGet);
        }
        // Visibility is set from the same string that is then loaded, so a null icon is both
        // hidden and passed as null to loadIcon.
        if ((dirtyFlags & 0x3000004L) != 0L) {
            this.leftIcon.setVisibility(leftIconVisibility);
            BindingAdapters.loadIcon(this.leftIcon, colorModelLeftIconGet);
        }
        if ((dirtyFlags & 0x3004000L) != 0L) {
            this.rightIcon.setVisibility(rightIconVisibility);
            BindingAdapters.loadIcon(this.rightIcon, colorModelRightIconGet);
        }
        if ((dirtyFlags & 0x3000002L) != 0L) {
            this.checkIcon.setVisibility(checkIconVisibility);
            BindingAdapters.loadIcon(this.checkIcon, colorModelCheckIconGet);
        }
        // badgeIcon's visibility, image and tint come from masks 0x3008000, 0x3000020 and
        // 0x3020001 respectively.
        if ((dirtyFlags & 0x3008000L) != 0L) {
            this.badgeIcon.setVisibility(colorModelBadgeVisibilityGet);
        }
        if ((dirtyFlags & 0x3000020L) != 0L) {
            BindingAdapters.loadImage(this.badgeIcon, colorModelBadgeImageGet);
        }
        if ((dirtyFlags & 0x3020001L) != 0L) {
            BindingAdapters.setTint(this.badgeIcon, colorModelBadgeTintModeGet, colorModelBadgeTintColorGet);
        }
        if ((dirtyFlags & 0x3010000L) != 0L) {
            TextViewBindingAdapter.setText(this.hintText, colorModelHintTextGet);
        }
        if ((dirtyFlags & 0x3000100L) != 0L) {
            this.hintText.setTextColor(colorModelHintTextColorGet);
        }
    }

    /**
     * Returning false reports the variable id as not consumed, whatever id or value is passed.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
