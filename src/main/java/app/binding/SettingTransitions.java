/*
 * Binds a card row layout to a DataItem whose observable fields hold texts, text colours,
 * visibilities, image sources, and tint colours and modes for text and image views. The
 * constructor maps the view tree into a 12-slot array, hands the views to GuidelineCardBinding and
 * schedules a first pass. Each observable is registered under a local field id from 0 to 17, and a
 * change to it sets bit n of dirtyFlags for id n; bit 18 (0x40000) marks a new item and bit 19
 * (0x80000) a full invalidation. executeBindings takes and clears the flags under the lock,
 * re-reads and re-registers only the observables whose masks match, then writes only the matching
 * views.
 */
package app.binding;

import android.graphics.PorterDuff;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import adapter.BindingAdapters;
import app.res.AppResourceIds.ResourceIds;
import onboarding.course.model.DataItem;

// Data binding for an item layout bound to a DataItem
public class SettingTransitions extends GuidelineCardBinding {
    /**
     * Null means the layout has no included sub-layouts to bind.
     */
    private static final ViewDataBinding.IncludedLayouts EMPTY_INCLUDE = null;

    /**
     * Lists only views that are mapped but not bound to data, in slots 8 to 11; slots 0 to 7 come
     * from the binding tags on bound views, which the constructor then clears.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    
    static {
        VIEW_IDS.put(ResourceIds.guidelineEnd, 8);
        VIEW_IDS.put(ResourceIds.guidelineStart, 9);
        VIEW_IDS.put(ResourceIds.iconContainer, 10);
        VIEW_IDS.put(ResourceIds.trailingIcon, 11);
    }

    /**
     * -1 sets every bit, so hasPendingBindings reports true from the start.
     */
    private long dirtyFlags = -1L;

    public SettingTransitions(DataBindingComponent bindingComponent, View root) {
        // 12 slots: 0 to 7 for the tagged views plus 8 to 11 for the ids in VIEW_IDS.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, EMPTY_INCLUDE, VIEW_IDS));
    }

    private SettingTransitions(DataBindingComponent bindingComponent, View root, Object[] resources) {
        // 18 is the number of local field ids, one for each observable registered in
        // executeBindings (ids 0 to 17); the cast order follows the base constructor's parameters,
        // not slot order.
        super(bindingComponent, root, 18, (TextView) resources[4],
                (ImageView) resources[1], (TextView) resources[5],
                (ConstraintLayout) resources[0], (RelativeLayout) resources[10],
                (Guideline) resources[9], (ImageView) resources[3],
                (TextView) resources[7], (TextView) resources[6],
                (ImageView) resources[2], (ImageView) resources[11],
                (Guideline) resources[8]);
        
        // Clears the binding tags on the eight bound views once the mapping step has read them.
        titleText.setTag(null);
        iconImage.setTag(null);
        subtitleText.setTag(null);
        cardLayout.setTag(null);
        leftIcon.setTag(null);
        valueText.setTag(null);
        unitText.setTag(null);
        rightIcon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask in executeBindings includes bit 19 (0x80000), so a full invalidation
            // re-reads every observable and rewrites every bound view.
            dirtyFlags = 0x80000L;
        }
        requestRebind();
    }

    @Override
    public void bindItem(DataItem item) {
        // The item is stored before its bit is set. Bit 18 (0x40000) is also in every mask, so
        // changing the item re-reads and re-registers all 18 observables from the new one and
        // drops the listeners on the old one.
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 0x40000L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    /**
     * Every onChange helper follows one pattern: fieldId 0 is the id an Observable uses to report
     * a change of its whole value, and it sets the bit for the helper's local id and returns true
     * so the library schedules a rebind; any other fieldId returns false and nothing happens.
     */
    private boolean onChangeIconTintMode(ObservableField observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeUnit(ObservableField observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeRightIconVisibility(ObservableInt observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 4L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeValueVisibility(ObservableInt observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 8L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeSubtitle(ObservableField observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeTitleColor(ObservableInt observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeRightIconTintColor(ObservableInt observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeRightIconTintMode(ObservableField observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeValue(ObservableField observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x100L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeLeftIconVisibility(ObservableInt observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x200L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeDetailTextColor(ObservableInt observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x400L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeLeftIconSource(ObservableField observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x800L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeRightIconSource(ObservableField observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 13 maps to 0x2000, so iconImage's tint shares its mask 0xc2001 with id 0, the tint
     * mode.
     */
    private boolean onChangeIconTintColor(ObservableInt observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2000L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeLeftIconTintMode(ObservableField observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4000L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeTitle(ObservableField observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8000L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeIconResource(ObservableInt observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 17 maps to 0x20000, which belongs to mask 0xe4000 together with id 14, the left
     * icon's tint mode.
     */
    private boolean onChangeLeftIconTintColor(ObservableInt observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20000L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long pendingFlags;
        synchronized (this) {
            // The flags are copied and cleared in one locked step, so a change that arrives during
            // the pass sets a new bit for the next pass instead of being lost.
            pendingFlags = dirtyFlags;
            dirtyFlags = 0L;
        }
        // The item is read once, so the whole pass works from a single item even if bindItem
        // replaces it partway through.
        DataItem currentItem = item;
        int iconTintColor;
        int valueVisibility;
        int leftIconVisibility;
        int iconResource;
        String title;
        int detailTextColor;
        int rightIconTintColor;
        String unit;
        PorterDuff.Mode iconTintMode;
        int titleColor;
        String subtitle;
        PorterDuff.Mode rightIconTintMode;
        String value;
        String rightIconSource;
        String leftIconSource;
        PorterDuff.Mode leftIconTintMode;
        int leftIconTintColor;
        int rightIconVisibility;
        // 0xfffff covers bits 0 to 19; if none are set, the else branch only gives the locals
        // defaults, and every view write below is skipped.
        if ((0xfffffL & pendingFlags) != 0L) {
            // 0xc2001 is bit 0 (tint mode) plus bit 13 (tint colour) plus bits 18 and 19; both
            // values are read together because they feed the same setTint call on iconImage.
            if ((pendingFlags & 0xc2001L) != 0L) {
                ObservableField iconTintModeField;
                ObservableInt iconTintColorField;
                // With a null item, both fields are null, so the registrations below detach
                // listeners left on the previous item's observables, and the icon gets a null mode
                // and a colour of 0.
                if (currentItem != null) {
                    iconTintModeField = currentItem.iconTintMode;
                    iconTintColorField = currentItem.iconTintColor;
                } else {
                    iconTintColorField = null;
                    iconTintModeField = null;
                }
                // The local id passed here must match the case in onFieldChange and the bit tested
                // in this block's mask; otherwise a change would set a bit that no block reads.
                updateRegistration(0, iconTintModeField);
                updateRegistration(13, iconTintColorField);
                if (iconTintModeField != null) {
                    iconTintMode = (PorterDuff.Mode) iconTintModeField.get();
                } else {
                    iconTintMode = null;
                }
                if (iconTintColorField != null) {
                    iconTintColor = iconTintColorField.get();
                } else {
                    iconTintColor = 0;
                }
            } else {
                iconTintMode = null;
                iconTintColor = 0;
            }
            // 0xc0002 is bit 1 (unit) plus the item and invalidate bits; the same pattern of one
            // bit per observable holds for each single-field block that follows.
            if ((pendingFlags & 0xc0002L) != 0L) {
                ObservableField unitField;
                if (currentItem != null) {
                    unitField = currentItem.unit;
                } else {
                    unitField = null;
                }
                updateRegistration(1, unitField);
                if (unitField != null) {
                    unit = (String) unitField.get();
                } else {
                    unit = null;
                }
            } else {
                unit = null;
            }
            if ((pendingFlags & 0xc0004L) != 0L) {
                ObservableInt rightIconVisibilityField;
                if (currentItem != null) {
                    rightIconVisibilityField = currentItem.rightIconVisibility;
                } else {
                    rightIconVisibilityField = null;
                }
                updateRegistration(2, rightIconVisibilityField);
                if (rightIconVisibilityField != null) {
                    rightIconVisibility = rightIconVisibilityField.get();
                } else {
                    rightIconVisibility = 0;
                }
            } else {
                rightIconVisibility = 0;
            }
            if ((pendingFlags & 0xc0008L) != 0L) {
                ObservableInt valueVisibilityField;
                if (currentItem != null) {
                    valueVisibilityField = currentItem.valueVisibility;
                } else {
                    valueVisibilityField = null;
                }
                updateRegistration(3, valueVisibilityField);
                if (valueVisibilityField != null) {
                    valueVisibility = valueVisibilityField.get();
                } else {
                    valueVisibility = 0;
                }
            } else {
                valueVisibility = 0;
            }
            if ((pendingFlags & 0xc0010L) != 0L) {
                ObservableField subtitleField;
                if (currentItem != null) {
                    subtitleField = currentItem.subtitle;
                } else {
                    subtitleField = null;
                }
                updateRegistration(4, subtitleField);
                if (subtitleField != null) {
                    subtitle = (String) subtitleField.get();
                } else {
                    subtitle = null;
                }
            } else {
                subtitle = null;
            }
            if ((pendingFlags & 0xc0020L) != 0L) {
                ObservableInt titleColorField;
                if (currentItem != null) {
                    titleColorField = currentItem.titleColor;
                } else {
                    titleColorField = null;
                }
                updateRegistration(5, titleColorField);
                if (titleColorField != null) {
                    titleColor = titleColorField.get();
                } else {
                    titleColor = 0;
                }
            } else {
                titleColor = 0;
            }
            // 0xc00c0 joins bit 6 (tint colour) and bit 7 (tint mode) because both feed one
            // setTint call on rightIcon.
            if ((pendingFlags & 0xc00c0L) != 0L) {
                ObservableInt rightIconTintColorField;
                ObservableField rightIconTintModeField;
                if (currentItem != null) {
                    rightIconTintColorField = currentItem.rightIconTintColor;
                    rightIconTintModeField = currentItem.rightIconTintMode;
                } else {
                    rightIconTintColorField = null;
                    rightIconTintModeField = null;
                }
                updateRegistration(6, rightIconTintColorField);
                updateRegistration(7, rightIconTintModeField);
                if (rightIconTintColorField != null) {
                    rightIconTintColor = rightIconTintColorField.get();
                } else {
                    rightIconTintColor = 0;
                }
                if (rightIconTintModeField != null) {
                    rightIconTintMode = (PorterDuff.Mode) rightIconTintModeField.get();
                } else {
                    rightIconTintMode = null;
                }
            } else {
                rightIconTintColor = 0;
                rightIconTintMode = null;
            }
            if ((pendingFlags & 0xc0100L) != 0L) {
                ObservableField valueField;
                if (currentItem != null) {
                    valueField = currentItem.value;
                } else {
                    valueField = null;
                }
                updateRegistration(8, valueField);
                if (valueField != null) {
                    value = (String) valueField.get();
                } else {
                    value = null;
                }
            } else {
                value = null;
            }
            if ((pendingFlags & 0xc0200L) != 0L) {
                ObservableInt leftIconVisibilityField;
                if (currentItem != null) {
                    leftIconVisibilityField = currentItem.leftIconVisibility;
                } else {
                    leftIconVisibilityField = null;
                }
                updateRegistration(9, leftIconVisibilityField);
                if (leftIconVisibilityField != null) {
                    leftIconVisibility = leftIconVisibilityField.get();
                } else {
                    leftIconVisibility = 0;
                }
            } else {
                leftIconVisibility = 0;
            }
            // Bit 10 covers detailTextColor, which is later applied to two views.
            if ((pendingFlags & 0xc0400L) != 0L) {
                ObservableInt detailTextColorField;
                if (currentItem != null) {
                    detailTextColorField = currentItem.detailTextColor;
                } else {
                    detailTextColorField = null;
                }
                updateRegistration(10, detailTextColorField);
                if (detailTextColorField != null) {
                    detailTextColor = detailTextColorField.get();
                } else {
                    detailTextColor = 0;
                }
            } else {
                detailTextColor = 0;
            }
            if ((pendingFlags & 0xc0800L) != 0L) {
                ObservableField leftIconSourceField;
                if (currentItem != null) {
                    leftIconSourceField = currentItem.leftIconSource;
                } else {
                    leftIconSourceField = null;
                }
                updateRegistration(11, leftIconSourceField);
                if (leftIconSourceField != null) {
                    leftIconSource = (String) leftIconSourceField.get();
                } else {
                    leftIconSource = null;
                }
            } else {
                leftIconSource = null;
            }
            if ((pendingFlags & 0xc1000L) != 0L) {
                ObservableField rightIconSourceField;
                if (currentItem != null) {
                    rightIconSourceField = currentItem.rightIconSource;
                } else {
                    rightIconSourceField = null;
                }
                updateRegistration(12, rightIconSourceField);
                if (rightIconSourceField != null) {
                    rightIconSource = (String) rightIconSourceField.get();
                } else {
                    rightIconSource = null;
                }
            } else {
                rightIconSource = null;
            }
            // 0xe4000 is 0x4000 (bit 14, tint mode) plus 0x20000 (bit 17, tint colour) plus
            // 0xc0000; the registrations use local ids 14 and 17, not adjacent ones.
            if ((pendingFlags & 0xe4000L) != 0L) {
                ObservableField leftIconTintModeField;
                ObservableInt leftIconTintColorField;
                if (currentItem != null) {
                    leftIconTintModeField = currentItem.leftIconTintMode;
                    leftIconTintColorField = currentItem.leftIconTintColor;
                } else {
                    leftIconTintColorField = null;
                    leftIconTintModeField = null;
                }
                updateRegistration(14, leftIconTintModeField);
                updateRegistration(17, leftIconTintColorField);
                leftIconTintMode = leftIconTintModeField != null ? (PorterDuff.Mode) leftIconTintModeField.get() : null;
                if (leftIconTintColorField != null) {
                    leftIconTintColor = leftIconTintColorField.get();
                } else {
                    leftIconTintColor = 0;
                }
            } else {
                leftIconTintColor = 0;
                leftIconTintMode = null;
            }
            if ((pendingFlags & 0xc8000L) != 0L) {
                ObservableField titleField;
                if (currentItem != null) {
                    titleField = currentItem.title;
                } else {
                    titleField = null;
                }
                updateRegistration(15, titleField);
                if (titleField != null) {
                    title = (String) titleField.get();
                } else {
                    title = null;
                }
            } else {
                title = null;
            }
            // 0xd0000 is 0x10000 (bit 16, icon resource) plus 0xc0000.
            if ((pendingFlags & 0xd0000L) != 0L) {
                ObservableInt iconResourceField;
                if (currentItem != null) {
                    iconResourceField = currentItem.iconResource;
                } else {
                    iconResourceField = null;
                }
                updateRegistration(16, iconResourceField);
                if (iconResourceField != null) {
                    iconResource = iconResourceField.get();
                } else {
                    iconResource = 0;
                }
            } else {
                iconResource = 0;
            }
        } else {
            iconResource = 0;
            detailTextColor = 0;
            leftIconTintColor = 0;
            titleColor = 0;
            iconTintColor = 0;
            title = null;
            rightIconVisibility = 0;
            valueVisibility = 0;
            iconTintMode = null;
            subtitle = null;
            unit = null;
            leftIconSource = null;
            leftIconTintMode = null;
            leftIconVisibility = 0;
            value = null;
            rightIconTintColor = 0;
            rightIconSource = null;
            rightIconTintMode = null;
        }
        // Each write is guarded by the same mask as its read, so a view changes only when its
        // value was just re-read; for example, a title change sets 0x8000, which matches 0xc8000,
        // and only titleText's text is set.
        if ((pendingFlags & 0xc8000L) != 0L) {
            TextViewBindingAdapter.setText(titleText, title);
        }
        if ((pendingFlags & 0xc0020L) != 0L) {
            titleText.setTextColor(titleColor);
        }
        // A null item gives iconResource 0, and that value is passed to the adapter unchanged.
        if ((pendingFlags & 0xd0000L) != 0L) {
            BindingAdapters.setImageResource(iconImage, iconResource);
        }
        if ((pendingFlags & 0xc2001L) != 0L) {
            BindingAdapters.setTint(iconImage, iconTintMode, iconTintColor);
        }
        if ((pendingFlags & 0xc0010L) != 0L) {
            TextViewBindingAdapter.setText(subtitleText, subtitle);
        }
        if ((pendingFlags & 0xc0400L) != 0L) {
            // One colour is applied to both subtitleText and unitText, so both update whenever bit
            // 10 is set.
            subtitleText.setTextColor(detailTextColor);
            unitText.setTextColor(detailTextColor);
        }
        if ((pendingFlags & 0xc0200L) != 0L) {
            leftIcon.setVisibility(leftIconVisibility);
        }
        if ((pendingFlags & 0xc0800L) != 0L) {
            BindingAdapters.loadImage(leftIcon, leftIconSource);
        }
        // Uses the left icon's own tint values, separate from the tint pair applied to iconImage
        // above.
        if ((pendingFlags & 0xe4000L) != 0L) {
            BindingAdapters.setTint(leftIcon, leftIconTintMode, leftIconTintColor);
        }
        if ((pendingFlags & 0xc0100L) != 0L) {
            TextViewBindingAdapter.setText(valueText, value);
        }
        if ((pendingFlags & 0xc0008L) != 0L) {
            valueText.setVisibility(valueVisibility);
        }
        if ((pendingFlags & 0xc0002L) != 0L) {
            TextViewBindingAdapter.setText(unitText, unit);
        }
        if ((pendingFlags & 0xc0004L) != 0L) {
            rightIcon.setVisibility(rightIconVisibility);
        }
        if ((pendingFlags & 0xc1000L) != 0L) {
            // A null item or field passes a null source to loadImage.
            BindingAdapters.loadImage(rightIcon, rightIconSource);
        }
        if ((pendingFlags & 0xc00c0L) != 0L) {
            BindingAdapters.setTint(rightIcon, rightIconTintMode, rightIconTintColor);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a library callback by the local id it was registered under in executeBindings;
        // each cast assumes the observable type used for that id, and unknown ids return false.
        switch (localFieldId) {
            case 0:
                return onChangeIconTintMode((ObservableField) object, fieldId);
            case 1:
                return onChangeUnit((ObservableField) object, fieldId);
            case 2:
                return onChangeRightIconVisibility((ObservableInt) object, fieldId);
            case 3:
                return onChangeValueVisibility((ObservableInt) object, fieldId);
            case 4:
                return onChangeSubtitle((ObservableField) object, fieldId);
            case 5:
                return onChangeTitleColor((ObservableInt) object, fieldId);
            case 6:
                return onChangeRightIconTintColor((ObservableInt) object, fieldId);
            case 7:
                return onChangeRightIconTintMode((ObservableField) object, fieldId);
            case 8:
                return onChangeValue((ObservableField) object, fieldId);
            case 9:
                return onChangeLeftIconVisibility((ObservableInt) object, fieldId);
            case 10:
                return onChangeDetailTextColor((ObservableInt) object, fieldId);
            case 11:
                return onChangeLeftIconSource((ObservableField) object, fieldId);
            case 12:
                return onChangeRightIconSource((ObservableField) object, fieldId);
            case 13:
                return onChangeIconTintColor((ObservableInt) object, fieldId);
            case 14:
                return onChangeLeftIconTintMode((ObservableField) object, fieldId);
            case 15:
                return onChangeTitle((ObservableField) object, fieldId);
            case 16:
                return onChangeIconResource((ObservableInt) object, fieldId);
            case 17:
                return onChangeLeftIconTintColor((ObservableInt) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Returning false tells the caller the variable id was not accepted; item is set through
     * bindItem instead.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
