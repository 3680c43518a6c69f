/*
 * Binds an ItemModel to a screen whose many view fields live in the MainScreenBinding2 superclass.
 * The constructor maps the inflated hierarchy into a 71-slot array, passes the views to the
 * superclass by slot, binds three nested layouts and schedules a first pass. setViewModel and
 * invalidateAll set bits in dirtyFlags under the object lock and request a rebind. executeBindings
 * later takes and clears those bits, reads every value from the model, and derives image text,
 * tints, the summary background and the cancel and confirm visibilities. It then writes all of
 * them to the views.
 */
package app.binding;

import android.graphics.PorterDuff;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;

import net.obsavan.android.view.RoundImageView;

import adapter.BindingAdapters;
import onboarding.course.model.ItemModel;
import res.DrawableIds;
import app.res.ResourceIds;

public class ScreenDetailBinding extends MainScreenBinding2 {

    /**
     * Null because no includes are declared here; the nested layouts in slots 40 to 42 are bound
     * by hand in the constructor.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the resource IDs of views that carry no binding tag to their slots, 41 to 70, in the
     * array filled by mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final CoordinatorLayout coordinatorRoot;
    /**
     * Null when the layout has no view in slot 40.
     */
    @Nullable
    private final IconRowBinding2 toolbarBinding;
    @NonNull
    private final RelativeLayout headerLayout2;
    @NonNull
    private final RelativeLayout footerLayout2;
    /**
     * Bit 1 marks a new view model and bit 2 a full refresh; higher bits are set only on a local
     * copy inside executeBindings. All bits start set, until the constructor's invalidateAll
     * narrows the value to 2.
     */
    private long dirtyFlags = -1L;

    static {
        // Slots 41 and 42 are the card item and material card layouts, which the private
        // constructor wraps in their own bindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.card_item, 41);
        sViewsWithIds.put(ResourceIds.material_card, 42);
        sViewsWithIds.put(ResourceIds.scroll_view, 43);
        sViewsWithIds.put(ResourceIds.content_container, 44);
        sViewsWithIds.put(ResourceIds.content_list_layout, 45);
        sViewsWithIds.put(ResourceIds.content_divider, 46);
        sViewsWithIds.put(ResourceIds.list_divider, 47);
        sViewsWithIds.put(ResourceIds.section_divider, 48);
        sViewsWithIds.put(ResourceIds.section_layout, 49);
        sViewsWithIds.put(ResourceIds.section_title, 50);
        sViewsWithIds.put(ResourceIds.chip_container, 51);
        sViewsWithIds.put(ResourceIds.chip_group, 52);
        sViewsWithIds.put(ResourceIds.chip_button, 53);
        sViewsWithIds.put(ResourceIds.chip_layout, 54);
        sViewsWithIds.put(ResourceIds.top_container, 55);
        sViewsWithIds.put(ResourceIds.recycler_view, 56);
        sViewsWithIds.put(ResourceIds.top_space, 57);
        sViewsWithIds.put(ResourceIds.top_divider, 58);
        sViewsWithIds.put(ResourceIds.bottom_divider, 59);
        sViewsWithIds.put(ResourceIds.action_button, 60);
        sViewsWithIds.put(ResourceIds.message_text, 61);
        sViewsWithIds.put(ResourceIds.footer_divider, 62);
        sViewsWithIds.put(ResourceIds.footer_shadow, 63);
        sViewsWithIds.put(ResourceIds.inner_coordinator, 64);
        sViewsWithIds.put(ResourceIds.footer_container, 65);
        sViewsWithIds.put(ResourceIds.frame_container, 66);
        sViewsWithIds.put(ResourceIds.overlay_frame, 67);
        sViewsWithIds.put(ResourceIds.bottom_frame, 68);
        sViewsWithIds.put(ResourceIds.footer_content, 69);
        sViewsWithIds.put(ResourceIds.bottom_content, 70);
    }

    public ScreenDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a 71-element array, placing tagged views by their tag
        // index and views listed in sViewsWithIds by their mapped slot. Slot 0 is read back as the
        // root CoordinatorLayout.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 71, sIncludes, sViewsWithIds));
    }

    private ScreenDetailBinding(@NonNull DataBindingComponent bindingComponent,
                                @NonNull View root,
                                @NonNull Object[] arrayBinding) {
        // Passes the views to the superclass by slot, with 0 as its variable count. The nested
        // layouts in slots 41 and 42 are wrapped in their own bindings when present and passed as
        // null otherwise.
        super(bindingComponent, root, 0,
                (RelativeLayout) arrayBinding[33],
                (RelativeLayout) arrayBinding[55],
                (Space) arrayBinding[57],
                (ImageView) arrayBinding[38],
                (TextView) arrayBinding[39],
                (RelativeLayout) arrayBinding[44],
                (View) arrayBinding[46],
                (TextView) arrayBinding[6],
                (LinearLayout) arrayBinding[1],
                (TextView) arrayBinding[50],
                (View) arrayBinding[59],
                (View) arrayBinding[58],
                (FrameLayout) arrayBinding[66],
                arrayBinding[41] != null ? CardItemBinding5.bind((View) arrayBinding[41]) : null,
                (RelativeLayout) arrayBinding[11],
                (ImageView) arrayBinding[12],
                (TextView) arrayBinding[13],
                (LinearLayout) arrayBinding[45],
                (TextView) arrayBinding[5],
                (TextView) arrayBinding[4],
                (ConstraintLayout) arrayBinding[7],
                (TextView) arrayBinding[9],
                (View) arrayBinding[47],
                (TextView) arrayBinding[8],
                (TextView) arrayBinding[61],
                (FrameLayout) arrayBinding[68],
                (RelativeLayout) arrayBinding[14],
                (ImageButton) arrayBinding[17],
                (RoundImageView) arrayBinding[15],
                (TextView) arrayBinding[16],
                (RelativeLayout) arrayBinding[54],
                (ConstraintLayout) arrayBinding[51],
                (MaterialButton) arrayBinding[53],
                (ChipGroup) arrayBinding[52],
                (View) arrayBinding[48],
                (TextView) arrayBinding[10],
                (TextView) arrayBinding[26],
                (View) arrayBinding[31],
                (RelativeLayout) arrayBinding[30],
                (View) arrayBinding[62],
                (ConstraintLayout) arrayBinding[69],
                (EditText) arrayBinding[34],
                (TextView) arrayBinding[35],
                (ConstraintLayout) arrayBinding[70],
                arrayBinding[42] != null ? MaterialCardBinding.bind((View) arrayBinding[42]) : null,
                (RecyclerView) arrayBinding[56],
                (LinearLayout) arrayBinding[22],
                (RelativeLayout) arrayBinding[49],
                (ImageButton) arrayBinding[25],
                (ImageView) arrayBinding[23],
                (TextView) arrayBinding[24],
                (View) arrayBinding[63],
                (RelativeLayout) arrayBinding[65],
                (RecyclerView) arrayBinding[32],
                (MaterialButton) arrayBinding[60],
                (NestedScrollView) arrayBinding[43],
                (CoordinatorLayout) arrayBinding[64],
                (ImageButton) arrayBinding[28],
                (EditText) arrayBinding[29],
                (RelativeLayout) arrayBinding[18],
                (ImageButton) arrayBinding[21],
                (RoundImageView) arrayBinding[19],
                (TextView) arrayBinding[20],
                (MaterialButton) arrayBinding[36],
                (MaterialButton) arrayBinding[37],
                (Toolbar) arrayBinding[2],
                (FrameLayout) arrayBinding[67]);
        // Clears the tags that mapBindings used to find these views, so those tag values do not
        // stay on the views after binding.
        this.headerLayout.setTag(null);
        this.avatarImage.setTag(null);
        this.nameText.setTag(null);
        this.dateText.setTag(null);
        this.detailsLayout.setTag(null);
        this.emptyStateLayout.setTag(null);
        this.iconImage.setTag(null);
        this.subtitleText.setTag(null);
        this.noteText.setTag(null);
        this.statusText.setTag(null);
        this.summaryLayout.setTag(null);
        this.summaryText.setTag(null);
        this.valueText.setTag(null);
        this.menuLayout.setTag(null);
        this.backButton.setTag(null);
        this.profileImage.setTag(null);
        this.titleTextView.setTag(null);
        this.totalText.setTag(null);
        this.balanceText.setTag(null);
        this.bannerDivider.setTag(null);
        this.searchLayout.setTag(null);
        this.coordinatorRoot = (CoordinatorLayout) arrayBinding[0];
        this.coordinatorRoot.setTag(null);
        // Slot 40 is a nested layout not listed in sViewsWithIds, so it is found by its tag and
        // bound here with IconRowBinding2.
        Object includedToolbar = arrayBinding[40];
        this.toolbarBinding = includedToolbar != null ? IconRowBinding2.bind((View) includedToolbar) : null;
        this.headerLayout2 = (RelativeLayout) arrayBinding[27];
        this.headerLayout2.setTag(null);
        this.footerLayout2 = (RelativeLayout) arrayBinding[3];
        this.footerLayout2.setTag(null);
        this.searchInput.setTag(null);
        this.emptyText.setTag(null);
        this.footerBarLayout.setTag(null);
        this.closeButton.setTag(null);
        this.logoImage.setTag(null);
        this.captionText.setTag(null);
        this.secondaryRecycler.setTag(null);
        this.editButton.setTag(null);
        this.memoInput.setTag(null);
        this.toolbarLayout.setTag(null);
        this.deleteButton.setTag(null);
        this.userImage.setTag(null);
        this.headlineText.setTag(null);
        this.cancelButton.setTag(null);
        this.confirmButton.setTag(null);
        this.toolbar.setTag(null);
        // setRootTag records this binding on the root. invalidateAll then requests the first
        // binding pass, which runs even before a view model is set.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock that setViewModel, invalidateAll and executeBindings use to
        // change the flags.
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing into them, so a pending model bit is dropped.
            // Bit 2 alone still passes the 3L mask in executeBindings, so every view is refreshed.
            dirtyFlags = 2;
        }
        // Runs outside the lock; the request only schedules executeBindings rather than running it
        // here.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    @Override
    public void setViewModel(@Nullable ItemModel variable) {
        // The model is stored before bit 1 is set, so a binding pass that takes the flag under the
        // lock reads the new model.
        this.viewModel = variable;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(36);
        // requestRebind schedules executeBindings rather than running it inside the setter.
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long localDirtyFlags;
        synchronized (this) {
            // Takes and clears the flags in one locked step. A setViewModel call made during this
            // pass therefore sets bits again and triggers another pass instead of being lost.
            localDirtyFlags = dirtyFlags;
            dirtyFlags = 0;
        }

        // Read once into a local, so the whole pass uses a single model even if setViewModel runs
        // meanwhile.
        ItemModel vm = viewModel;
        // Non-zero when the model changed (bit 1) or a full refresh was requested (bit 2). For
        // example, flags of 2 give 2 & 3 = 2.
        long modelChanged = localDirtyFlags & 3L;

        // Defaults used when the model is null: strings stay null and ints stay 0, and 0 as a
        // visibility value is View.VISIBLE.
        String valueString = null;
        String totalString = null;
        String captionString = null;
        int secondaryHeaderVisibility = 0;
        String statusString = null;
        int deleteButtonVisibility = 0;
        String toolbarTitle = null;
        int editButtonVisibility = 0;
        String memoString = null;
        String titleString = null;
        int logoImageRes = 0;
        PorterDuff.Mode iconTintMode = null;
        int emptyTextVisibility = 0;
        String headlineString = null;
        int searchInputVisibility = 0;
        String nameString = null;
        String profileImageSource = null;
        String labelString = null;
        int nameTextColor = 0;
        int headlineTextColor = 0;
        int captionTextColor = 0;
        int avatarImageRes = 0;
        String summaryString = null;
        int backButtonVisibility = 0;
        int titleTextColor = 0;
        String userImageSource = null;
        int balanceVisibility = 0;
        String searchString = null;
        int toolbarLayoutVisibility = 0;
        int menuVisibility = 0;
        int closeButtonVisibility = 0;
        int emptyStateVisibility = 0;
        int iconImageRes = 0;
        int footerBarVisibility = 0;
        String dateString = null;
        int summaryTextVisibility = 0;
        int iconTintColor = 0;
        String noteString = null;
        int contentVisibility = 0;
        boolean actionButtonsShown = false;
        boolean hasProfileImage = false;
        boolean hasUserImage = false;
        boolean summaryTextShown = false;

        if (modelChanged != 0L) {
            // Stays 0 with a null model, so the action buttons count as shown.
            int actionButtonsVisibility = 0;
            if (vm != null) {
                valueString = vm.getValueText();
                totalString = vm.getTotalText();
                captionString = vm.getCaptionText();
                secondaryHeaderVisibility = vm.getSecondaryHeaderVisibility();
                statusString = vm.getStatusText();
                deleteButtonVisibility = vm.getDeleteButtonVisibility();
                toolbarTitle = vm.getToolbarTitle();
                editButtonVisibility = vm.getEditButtonVisibility();
                memoString = vm.getMemoText();
                titleString = vm.getTitleText();
                logoImageRes = vm.getLogoImageRes();
                iconTintMode = vm.getIconTintMode();
                emptyTextVisibility = vm.getEmptyTextVisibility();
                headlineString = vm.getHeadlineText();
                searchInputVisibility = vm.getSearchInputVisibility();
                actionButtonsVisibility = vm.getActionButtonsVisibility();
                nameString = vm.getNameText();
                profileImageSource = vm.getProfileImage();
                labelString = vm.getLabelText();
                nameTextColor = vm.getNameTextColor();
                headlineTextColor = vm.getHeadlineTextColor();
                captionTextColor = vm.getCaptionTextColor();
                avatarImageRes = vm.getAvatarImageRes();
                summaryString = vm.getSummaryText();
                backButtonVisibility = vm.getBackButtonVisibility();
                titleTextColor = vm.getTitleTextColor();
                userImageSource = vm.getUserImage();
                balanceVisibility = vm.getBalanceVisibility();
                searchString = vm.getSearchText();
                toolbarLayoutVisibility = vm.getToolbarLayoutVisibility();
                menuVisibility = vm.getMenuVisibility();
                closeButtonVisibility = vm.getCloseButtonVisibility();
                emptyStateVisibility = vm.getEmptyStateVisibility();
                iconImageRes = vm.getIconImageRes();
                footerBarVisibility = vm.getFooterBarVisibility();
                dateString = vm.getDateText();
                summaryTextVisibility = vm.getSummaryTextVisibility();
                iconTintColor = vm.getIconTintColor();
                noteString = vm.getNoteText();
                contentVisibility = vm.getContentVisibility();
            }
            // 0 is View.VISIBLE and 8 is View.GONE, so summaryTextShown is true for both VISIBLE
            // and INVISIBLE.
            actionButtonsShown = actionButtonsVisibility == 0;
            hasProfileImage = profileImageSource != null;
            hasUserImage = userImageSource != null;
            summaryTextShown = summaryTextVisibility != 8;

            // Flag bits mark which conditional values are evaluated below.
            if (modelChanged != 0L) {
                // When the action buttons are shown, bits 0x800000 and 0x20 are set; the cancel
                // and confirm checks below require them.
                localDirtyFlags |= actionButtonsShown ? 0x800020L : 0x400010L;
            }
            if ((localDirtyFlags & 3L) != 0L) {
                // Bits 0x20000 and 8 gate reading the profile tint color and mode, so the model is
                // asked for them only when a profile image source exists.
                localDirtyFlags |= hasProfileImage ? 0x2028008L : 0x1014004L;
            }
            if ((localDirtyFlags & 3L) != 0L) {
                // 0xA80 includes 0x200 and 0x800, which gate reading the user tint color and mode;
                // with no user image, those getters are skipped.
                localDirtyFlags |= hasUserImage ? 0xA80L : 0x540L;
            }
            if ((localDirtyFlags & 3L) != 0L) {
                // 0x80000 selects the expanded summary background and 0x40000 the collapsed one.
                if (summaryTextShown) {
                    localDirtyFlags |= 0x80000L;
                } else {
                    localDirtyFlags |= 0x40000L;
                }
            }
        }

        // Resolves to 0 when the summary is hidden; the collapsed background replaces it further
        // down.
        int summaryBackground = (localDirtyFlags & 0x80000L) != 0L ? DrawableIds.summary_background_expanded : 0;
        long viewsDirty = localDirtyFlags & 3L;
        String profileImageText;
        String userImageText;
        String userFallbackText;
        if (viewsDirty != 0L) {
            // A null image source becomes the empty string, so the image adapters get a non-null
            // value on every binding pass.
            userImageText = hasUserImage ? userImageSource : "";
            // The profile image uses this one value for both the URL and the fallback text.
            profileImageText = !hasProfileImage ? "" : profileImageSource;
            // The user fallback text depends on hasUserImage, so it is empty
            // whenever there is no user image.
            userFallbackText = !hasUserImage ? "" : userImageSource;
        } else {
            userImageText = null;
            profileImageText = null;
            userFallbackText = null;
        }
        // Cancel requires the action buttons shown and contentVisibility VISIBLE, while confirm
        // below requires them shown and contentVisibility GONE. For example, with
        // actionButtonsVisibility 0 and contentVisibility 8, only confirm appears.
        boolean showCancel = (localDirtyFlags & 0x800000L) != 0L && contentVisibility == 0;
        // Each of these getters runs only when its gate bit was set above and the model is
        // non-null; otherwise the value is 0 or null.
        int userTintColor = (localDirtyFlags & 0x200L) != 0L && vm != null ? vm.getUserTintColor() : 0;
        int profileTintColor = (localDirtyFlags & 0x20000L) != 0L && vm != null ? vm.getProfileTintColor() : 0;
        PorterDuff.Mode profileTintMode = (localDirtyFlags & 8L) != 0L && vm != null ? vm.getProfileTintMode() : null;
        PorterDuff.Mode userTintModeValue = (localDirtyFlags & 0x800L) != 0L && vm != null ? vm.getUserTintMode() : null;
        int collapsedBackground = (localDirtyFlags & 0x40000L) != 0L ? DrawableIds.summary_background_collapsed : 0;
        boolean showConfirm = (localDirtyFlags & 0x20L) != 0L && contentVisibility == 8;
        int cancelButtonVisibility;
        int confirmButtonVisibility;
        PorterDuff.Mode userTintMode;
        if (viewsDirty != 0L) {
            // Applies the image and action-button conditions again so tints and buttons end in a
            // defined state. For example, with no profile image the profile tint becomes a null
            // mode with color 0.
            if (!hasProfileImage) {
                profileTintMode = null;
            }
            if (!actionButtonsShown) {
                showConfirm = false;
            }
            if (!hasUserImage) {
                userTintColor = 0;
            }
            userTintMode = hasUserImage ? userTintModeValue : null;
            if (!hasProfileImage) {
                profileTintColor = 0;
            }
            // When the summary text is GONE, the collapsed background replaces the expanded one,
            // which was 0 in that case.
            if (!summaryTextShown) {
                summaryBackground = collapsedBackground;
            }
            if (!actionButtonsShown) {
                showCancel = false;
            }
            if (viewsDirty != 0L) {
                localDirtyFlags |= showConfirm ? 0x2000L : 0x1000L;
            }
            if ((localDirtyFlags & 3L) != 0L) {
                localDirtyFlags |= showCancel ? 0x200000L : 0x100000L;
            }
            // Turns the two booleans into View.VISIBLE or View.GONE for the cancel and confirm
            // buttons.
            cancelButtonVisibility = !showCancel ? View.GONE : View.VISIBLE;
            confirmButtonVisibility = showConfirm ? View.VISIBLE : View.GONE;
        } else {
            // Placeholders only: nothing below touches the views when neither bit 1 nor bit 2 was
            // set.
            profileTintColor = 0;
            userTintColor = 0;
            cancelButtonVisibility = 0;
            confirmButtonVisibility = 0;
            profileTintMode = null;
            userTintMode = null;
            summaryBackground = 0;
        }

        // Writes every derived value in one pass, so all views are updated together whenever the
        // model changes, with no per-property skipping.
        if ((localDirtyFlags & 3L) != 0L) {
            // headerLayout, bannerDivider, searchLayout and secondaryRecycler all follow
            // contentVisibility.
            headerLayout.setVisibility(contentVisibility);
            BindingAdapters.setImageResource(avatarImage, avatarImageRes);
            TextViewBindingAdapter.setText(nameText, nameString);
            // Text colors are set directly on the view, unlike text, which goes through
            // TextViewBindingAdapter.
            nameText.setTextColor(nameTextColor);
            TextViewBindingAdapter.setText(dateText, dateString);
            emptyStateLayout.setVisibility(emptyStateVisibility);
            BindingAdapters.setImageResource(iconImage, iconImageRes);
            BindingAdapters.setTint(iconImage, iconTintMode, iconTintColor);
            TextViewBindingAdapter.setText(subtitleText, labelString);
            TextViewBindingAdapter.setText(noteText, noteString);
            TextViewBindingAdapter.setText(statusText, statusString);
            BindingAdapters.setBackgroundResource(summaryLayout, summaryBackground);
            TextViewBindingAdapter.setText(summaryText, summaryString);
            summaryText.setVisibility(summaryTextVisibility);
            TextViewBindingAdapter.setText(valueText, valueString);
            menuLayout.setVisibility(menuVisibility);
            backButton.setVisibility(backButtonVisibility);
            BindingAdapters.setImageUrl(profileImage, profileImageText);
            BindingAdapters.setFallbackText(profileImage, profileImageText);
            BindingAdapters.setTint(profileImage, profileTintMode, profileTintColor);
            TextViewBindingAdapter.setText(titleTextView, titleString);
            titleTextView.setTextColor(titleTextColor);
            TextViewBindingAdapter.setText(totalText, totalString);
            balanceText.setVisibility(balanceVisibility);
            bannerDivider.setVisibility(contentVisibility);
            searchLayout.setVisibility(contentVisibility);
            headerLayout2.setVisibility(secondaryHeaderVisibility);
            TextViewBindingAdapter.setText(searchInput, searchString);
            searchInput.setVisibility(searchInputVisibility);
            emptyText.setVisibility(emptyTextVisibility);
            footerBarLayout.setVisibility(footerBarVisibility);
            closeButton.setVisibility(closeButtonVisibility);
            BindingAdapters.setImageResource(logoImage, logoImageRes);
            TextViewBindingAdapter.setText(captionText, captionString);
            captionText.setTextColor(captionTextColor);
            secondaryRecycler.setVisibility(contentVisibility);
            editButton.setVisibility(editButtonVisibility);
            TextViewBindingAdapter.setText(memoInput, memoString);
            toolbarLayout.setVisibility(toolbarLayoutVisibility);
            deleteButton.setVisibility(deleteButtonVisibility);
            BindingAdapters.setImageUrl(userImage, userImageText);
            BindingAdapters.setFallbackText(userImage, userFallbackText);
            BindingAdapters.setTint(userImage, userTintMode, userTintColor);
            TextViewBindingAdapter.setText(headlineText, headlineString);
            headlineText.setTextColor(headlineTextColor);
            cancelButton.setVisibility(cancelButtonVisibility);
            confirmButton.setVisibility(confirmButtonVisibility);
            // Passing null clears the toolbar title when the model or its title is null.
            toolbar.setTitle(toolbarTitle);
        }
    }

    /**
     * Returning false tells callers that no variable id is accepted, so the model can only be
     * supplied through setViewModel.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
