/*
 * Binds a round avatar list item to an ImageStyle: its image URL, tint color and tint mode go to a
 * RoundImageView, and its name goes to a TextView. setItem stores the item, marks bit 0x1 and
 * requests a rebind; invalidateAll marks bit 0x2. executeBindings snapshots and clears
 * pendingFlags under the instance lock, reads the item's getters only if either bit is set, and
 * pushes the values through BindingAdapters and TextViewBindingAdapter. A null item produces null
 * URL and text and a tint of 0.
 */
package app.binding;

import android.graphics.PorterDuff;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import net.obsavan.android.view.RoundImageView;

import adapter.BindingAdapters;
import onboarding.course.model.ImageStyle;

import app.res.ResourceIds;

/**
 * Binding layout for round avatar item.
 *
 * <p>Binds the item's image URL, image tint with its mode, and text.</p>
 */
public class RoundAvatarBindingImpl extends ListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdToIndex;

    /**
     * Bit 0x1 marks a new item and bit 0x2 marks invalidateAll. The initial -1 makes the binding
     * pending before anything is set.
     */
    private long pendingFlags = -1L;
    @NonNull
    private final RoundImageView avatarImage;
    @NonNull
    private final TextView nameText;

    static {
        includedLayouts = null;
        viewIdToIndex = new SparseIntArray();
        // Slots 3 to 5 are resolved by ID. Slots 1 and 2, the avatar image and the name text, have
        // no ID entry here and are read by index in the constructor.
        viewIdToIndex.put(ResourceIds.avatar_guideline, 3);
        viewIdToIndex.put(ResourceIds.avatar_label_text, 4);
        viewIdToIndex.put(ResourceIds.avatar_divider, 5);
    }

    /**
     * Creates layout binding instance.
     *
     * @param bindingComponent data-binding component
     * @param rootView root view
     */
    public RoundAvatarBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View rootView) {
        this(bindingComponent, rootView, ViewDataBinding.mapBindings(bindingComponent, rootView, 6, includedLayouts, viewIdToIndex));
    }
    private RoundAvatarBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View rootView, @NonNull Object[] variables) {
        super(bindingComponent, rootView, 0
            , (View) variables[5]
            , (ConstraintLayout) variables[0]
            , (TextView) variables[4]
            , (Guideline) variables[3]
            );
        this.contentLayout.setTag(null);
        // These two views are kept privately in this class rather than passed to the
        // ListItemBinding superclass.
        this.avatarImage = (RoundImageView) variables[1];
        this.avatarImage.setTag(null);
        this.nameText = (TextView) variables[2];
        this.nameText.setTag(null);

        setRootTag(rootView);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.pendingFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any earlier flags with 0x2 instead of combining them. That is harmless
            // because executeBindings uses the mask 0x3, which covers both bits.
            this.pendingFlags = 0x2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setItem(@Nullable ImageStyle Item) {
        // The item is stored in the superclass field itemListener, which executeBindings reads
        // back.
        this.itemListener = Item;
        synchronized(this) {
            pendingFlags |= 0x1L;
        }
        // Notifies property observers before requesting a rebind, so that they see the change even
        // before the views are updated.
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared in one synchronized block, so a setItem that arrives
        // during binding sets a fresh bit and triggers another rebind. For example, on a new
        // instance, invalidateAll sets 0x2 and setItem adds 0x1, giving 0x3.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.pendingFlags;
            this.pendingFlags = 0;
        }
        ImageStyle itemListener = this.itemListener;
        String itemImageUrl = null, itemText = null;
        int itemImageTint = 0;
        PorterDuff.Mode itemImageTintMode = null;

        // Any nonzero result of flags AND 0x3 means either a new item or a full invalidation, and
        // both lead to re-reading every value.
        if ((dirtyFlags & 0x3L) != 0) {
                // With a null item, the getters are skipped and the defaults (null URL and text,
                // null mode, tint 0) are applied below.
                if (itemListener != null) {
                    // read item.imageTintMode
                    itemImageTintMode = itemListener.getIconTint();
                    // read item.imageTint
                    itemImageTint = itemListener.getColor();
                    // read item.imageUrl
                    itemImageUrl = itemListener.getIconUrl();

                    itemText = itemListener.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // All four setters run on every rebind, so a null item also clears the image and the
            // text.
            BindingAdapters.loadImage(this.avatarImage, itemImageUrl);
            BindingAdapters.setImageUrl(this.avatarImage, itemImageUrl);
            BindingAdapters.setImageTint(this.avatarImage, itemImageTintMode, itemImageTint);
            TextViewBindingAdapter.setText(this.nameText, itemText);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
