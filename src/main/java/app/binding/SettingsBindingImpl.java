/*
 * Binds a settings screen with a CoordinatorLayout root to the sixty-eight views PageLayoutBinding
 * keeps. These include a scroll view, a header and a card with their texts and icons, and rows
 * made of icon, text and button. Two rows carry text fields and two carry switches, followed by an
 * info row, footer parts and top and bottom frames. Construction maps the tree once into 69 slots:
 * slot 0 is the root, and slots 1 to 68 come from sViewsWithIds. These are passed to the parent
 * constructor in its parameter order. With no variables or observable fields, a rebind only clears
 * the dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.AppResourceIds;

public class SettingsBindingImpl extends PageLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final CoordinatorLayout mboundView0;
    /**
     * -1 marks every bit dirty; the constructor's invalidateAll narrows it to 1, executeBindings
     * clears it, and any nonzero value makes hasPendingBindings return true.
     */
    private long mDirtyFlags = -1L;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Entry rows take consecutive slots in the order container, icon, content, button, as with
        // first_entry 16 through first_entry_button 19. sixth_entry takes six slots, 44 to 49,
        // because its content is split into a texts container, a title and a subtitle.
        sViewsWithIds.put(AppResourceIds.ResourceIds.settings_scroll, 1);
        sViewsWithIds.put(AppResourceIds.ResourceIds.settings_header_image, 2);
        sViewsWithIds.put(AppResourceIds.ResourceIds.settings_header_background, 3);
        sViewsWithIds.put(AppResourceIds.ResourceIds.settings_header, 4);
        sViewsWithIds.put(AppResourceIds.ResourceIds.settings_header_title, 5);
        sViewsWithIds.put(AppResourceIds.ResourceIds.settings_header_subtitle, 6);
        sViewsWithIds.put(AppResourceIds.ResourceIds.settings_header_caption, 7);
        sViewsWithIds.put(AppResourceIds.ResourceIds.settings_header_icon, 8);
        sViewsWithIds.put(AppResourceIds.ResourceIds.settings_banner, 9);
        sViewsWithIds.put(AppResourceIds.ResourceIds.settings_card_background, 10);
        sViewsWithIds.put(AppResourceIds.ResourceIds.settings_card, 11);
        sViewsWithIds.put(AppResourceIds.ResourceIds.settings_card_title, 12);
        sViewsWithIds.put(AppResourceIds.ResourceIds.settings_card_subtitle, 13);
        sViewsWithIds.put(AppResourceIds.ResourceIds.settings_card_caption, 14);
        sViewsWithIds.put(AppResourceIds.ResourceIds.settings_card_icon, 15);
        // If a row is inserted in the middle, every later slot must shift together with its
        // matching bindings index below and with the count of 69.
        sViewsWithIds.put(AppResourceIds.ResourceIds.first_entry, 16);
        sViewsWithIds.put(AppResourceIds.ResourceIds.first_entry_icon, 17);
        sViewsWithIds.put(AppResourceIds.ResourceIds.first_entry_text, 18);
        sViewsWithIds.put(AppResourceIds.ResourceIds.first_entry_button, 19);
        sViewsWithIds.put(AppResourceIds.ResourceIds.second_entry, 20);
        sViewsWithIds.put(AppResourceIds.ResourceIds.second_entry_icon, 21);
        sViewsWithIds.put(AppResourceIds.ResourceIds.second_entry_text, 22);
        sViewsWithIds.put(AppResourceIds.ResourceIds.second_entry_button, 23);
        sViewsWithIds.put(AppResourceIds.ResourceIds.first_input_entry, 24);
        sViewsWithIds.put(AppResourceIds.ResourceIds.first_input_entry_icon, 25);
        sViewsWithIds.put(AppResourceIds.ResourceIds.first_input_entry_field, 26);
        sViewsWithIds.put(AppResourceIds.ResourceIds.first_input_entry_button, 27);
        sViewsWithIds.put(AppResourceIds.ResourceIds.second_input_entry, 28);
        sViewsWithIds.put(AppResourceIds.ResourceIds.second_input_entry_icon, 29);
        sViewsWithIds.put(AppResourceIds.ResourceIds.second_input_entry_field, 30);
        sViewsWithIds.put(AppResourceIds.ResourceIds.second_input_entry_button, 31);
        sViewsWithIds.put(AppResourceIds.ResourceIds.third_entry, 32);
        sViewsWithIds.put(AppResourceIds.ResourceIds.third_entry_icon, 33);
        sViewsWithIds.put(AppResourceIds.ResourceIds.third_entry_text, 34);
        sViewsWithIds.put(AppResourceIds.ResourceIds.third_entry_button, 35);
        sViewsWithIds.put(AppResourceIds.ResourceIds.fourth_entry, 36);
        sViewsWithIds.put(AppResourceIds.ResourceIds.fourth_entry_icon, 37);
        sViewsWithIds.put(AppResourceIds.ResourceIds.fourth_entry_text, 38);
        sViewsWithIds.put(AppResourceIds.ResourceIds.fourth_entry_button, 39);
        sViewsWithIds.put(AppResourceIds.ResourceIds.fifth_entry, 40);
        sViewsWithIds.put(AppResourceIds.ResourceIds.fifth_entry_icon, 41);
        sViewsWithIds.put(AppResourceIds.ResourceIds.fifth_entry_text, 42);
        sViewsWithIds.put(AppResourceIds.ResourceIds.fifth_entry_button, 43);
        sViewsWithIds.put(AppResourceIds.ResourceIds.sixth_entry, 44);
        sViewsWithIds.put(AppResourceIds.ResourceIds.sixth_entry_icon, 45);
        sViewsWithIds.put(AppResourceIds.ResourceIds.sixth_entry_texts, 46);
        sViewsWithIds.put(AppResourceIds.ResourceIds.sixth_entry_title, 47);
        sViewsWithIds.put(AppResourceIds.ResourceIds.sixth_entry_subtitle, 48);
        sViewsWithIds.put(AppResourceIds.ResourceIds.sixth_entry_button, 49);
        // Switch rows order their slots differently: the icon comes before the SwitchCompat and
        // the text comes last, so first_switch_entry_switch is slot 52 and its text is 53.
        sViewsWithIds.put(AppResourceIds.ResourceIds.first_switch_entry, 50);
        sViewsWithIds.put(AppResourceIds.ResourceIds.first_switch_entry_icon, 51);
        sViewsWithIds.put(AppResourceIds.ResourceIds.first_switch_entry_switch, 52);
        sViewsWithIds.put(AppResourceIds.ResourceIds.first_switch_entry_text, 53);
        sViewsWithIds.put(AppResourceIds.ResourceIds.second_switch_entry, 54);
        sViewsWithIds.put(AppResourceIds.ResourceIds.second_switch_entry_icon, 55);
        sViewsWithIds.put(AppResourceIds.ResourceIds.second_switch_entry_switch, 56);
        sViewsWithIds.put(AppResourceIds.ResourceIds.second_switch_entry_text, 57);
        sViewsWithIds.put(AppResourceIds.ResourceIds.info_entry, 58);
        sViewsWithIds.put(AppResourceIds.ResourceIds.info_entry_icon, 59);
        sViewsWithIds.put(AppResourceIds.ResourceIds.info_entry_text, 60);
        // Slot numbers do not always put a container first: settings_footer_text is 61 while
        // settings_footer is 62, and the casts below depend only on these numbers.
        sViewsWithIds.put(AppResourceIds.ResourceIds.settings_footer_text, 61);
        sViewsWithIds.put(AppResourceIds.ResourceIds.settings_footer, 62);
        sViewsWithIds.put(AppResourceIds.ResourceIds.settings_footer_divider, 63);
        sViewsWithIds.put(AppResourceIds.ResourceIds.settings_footer_actions, 64);
        sViewsWithIds.put(AppResourceIds.ResourceIds.settings_top_frame, 65);
        sViewsWithIds.put(AppResourceIds.ResourceIds.settings_bottom_text, 66);
        sViewsWithIds.put(AppResourceIds.ResourceIds.settings_bottom_view, 67);
        sViewsWithIds.put(AppResourceIds.ResourceIds.settings_bottom_frame, 68);
    }

    public SettingsBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 69 is one more than the highest slot, 68 for settings_bottom_frame, so the array holds
        // the root at 0 and every mapped view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(
                bindingComponent, root, 69, sIncludes, sViewsWithIds));
    }
    private SettingsBindingImpl(DataBindingComponent bindingComponent,
            View root,
            Object[] bindings) {
        // Each of slots 1 to 68 is passed exactly once, in PageLayoutBinding's parameter order
        // rather than slot order. For example, fifth_entry's slot 40 comes first as a
        // RelativeLayout, and the scroll view's slot 1 appears midway as the ScrollView.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[40]
            , (android.widget.ImageButton) bindings[43]
            , (android.widget.ImageView) bindings[41]
            , (android.widget.TextView) bindings[42]
            , (android.widget.RelativeLayout) bindings[44]
            , (android.widget.ImageButton) bindings[49]
            , (android.widget.ImageView) bindings[45]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.RelativeLayout) bindings[54]
            , (android.widget.ImageView) bindings[55]
            , (androidx.appcompat.widget.SwitchCompat) bindings[56]
            , (android.widget.TextView) bindings[57]
            , (android.widget.FrameLayout) bindings[68]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.ImageButton) bindings[19]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[61]
            , (android.view.View) bindings[63]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.view.View) bindings[10]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[12]
            , (android.widget.RelativeLayout) bindings[32]
            , (android.widget.ImageButton) bindings[35]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.ImageButton) bindings[27]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.EditText) bindings[26]
            , (android.widget.TextView) bindings[47]
            , (android.view.View) bindings[67]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.ImageButton) bindings[31]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.EditText) bindings[30]
            , (android.widget.FrameLayout) bindings[65]
            , (android.widget.RelativeLayout) bindings[58]
            , (android.widget.ImageView) bindings[59]
            , (android.widget.TextView) bindings[60]
            , (android.widget.RelativeLayout) bindings[50]
            , (android.widget.ImageView) bindings[51]
            , (androidx.appcompat.widget.SwitchCompat) bindings[52]
            , (android.widget.TextView) bindings[53]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.ImageButton) bindings[23]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.TextView) bindings[66]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.view.View) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[36]
            , (android.widget.ImageButton) bindings[39]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[48]
            , (android.widget.LinearLayout) bindings[64]
            , (android.widget.LinearLayout) bindings[62]
            );
        // Slot 0 must be the CoordinatorLayout root; clearing its tag and calling setRootTag
        // leaves this binding attached to the root view.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and schedules the first rebind through requestRebind, so
        // executeBindings runs once after construction even though nothing is bound.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock pairs with those in invalidateAll and executeBindings, so reading the flag
        // never races a write to it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        // The rebind is requested after the lock is released and runs executeBindings later rather
        // than at once.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every id, which agrees with the 0 field count given to the parent: no
        // observable is registered, so there is no change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        // This is the whole of a rebind: the flag drops to 0, and the 68 views keep whatever the
        // layout or other code has set.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
