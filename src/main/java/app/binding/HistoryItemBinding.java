/*
 * Binds one history list row to a HistoryModel. The constructor resolves 34 views from the
 * inflated layout. setModel stores the model and marks it dirty, and executeBindings later copies
 * the model's texts, colours, image URLs, visibilities and click handlers onto those views. State
 * is shared through mDirtyFlags: bit 0 means the model changed and bit 1 means a full rebind.
 * Every mutator sets bits under the object lock and then requests a rebind, and executeBindings
 * takes and clears them in one locked step. Four small listener classes are created lazily, kept
 * for the binding's lifetime and pointed at the current model on each pass.
 */
package app.binding;

import android.graphics.PorterDuff;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import adapter.BindingAdapters;
import net.obsavan.android.presentation.view.viewmodel.HistoryModel;
import net.obsavan.android.view.ColorCircleImageView;
import net.obsavan.android.view.RoundImageView;
import res.DrawableIds;
import app.res.ResourceIds;
import tint.TintColors;

public class HistoryItemBinding extends HistoryFragmentBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the resource ids of views that have an id but no binding expression to fixed slots
     * 28–33 of the array that mapBindings fills. The private constructor reads those slots back by
     * the same indices, so changing one side without the other hands the wrong view to the
     * superclass.
     */
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout container;
    /**
     * Each listener instance is created on the first pass with a non-null model and reused
     * afterwards; later passes only swap the model it forwards to.
     */
    private HistoryClickListener modelClickListener;
    private HistoryDeleteClickListener modelDeleteListener;
    private HistoryEditClickListener modelEditListener;
    private HistoryLongClickListener modelLongClickListener;
    /**
     * Pending-work bitmask. After construction only bits 0 and 1 are ever stored here; the higher
     * bits seen in executeBindings live only in its local copy, so they never make
     * hasPendingBindings true.
     */
    private long mDirtyFlags;
    /**
     * Views held by this class rather than by HistoryFragmentBinding, each taken from a fixed slot
     * in the constructor.
     */
    @NonNull
    private final View separator2;
    @NonNull
    private final Space spacer2;
    @NonNull
    private final TextView label;
    @NonNull
    private final View bottomDivider;
    @NonNull
    private final View topDivider;
    @NonNull
    private final View bottomSeparator;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.history_guideline_start, 28);
        sViewsWithIds.put(ResourceIds.history_guideline_end, 29);
        sViewsWithIds.put(ResourceIds.history_divider, 30);
        sViewsWithIds.put(ResourceIds.history_content, 31);
        sViewsWithIds.put(ResourceIds.history_image, 32);
        sViewsWithIds.put(ResourceIds.history_frame, 33);
    }

    public HistoryItemBinding(DataBindingComponent component, @NonNull View view) {
        // mapBindings walks the inflated tree into a 34-slot array (indices 0–33), filling slots
        // for tagged views and for the ids listed in sViewsWithIds. It then hands the array to the
        // private constructor.
        this(component, view, ViewDataBinding.mapBindings(component, view, 34, sIncludes, sViewsWithIds));
    }

    private HistoryItemBinding(DataBindingComponent component, View view, Object[] objects) {
        // The 1 reserves one observable local field, which setModel fills at local id 0. The
        // remaining arguments pass slots in the order the superclass constructor declares its
        // views.
        super(component, view, 1, (FrameLayout) objects[33], (ImageView) objects[12], (TextView) objects[26], (ConstraintLayout) objects[22], (ColorCircleImageView) objects[10], (View) objects[30], (TextView) objects[19], (ColorCircleImageView) objects[11], (Guideline) objects[28], (Space) objects[4], (ImageView) objects[32], (CardView) objects[15], (RelativeLayout) objects[31], (View) objects[5], (TextView) objects[2], (TextView) objects[14], (TextView) objects[13], (TextView) objects[1], (RoundImageView) objects[17], (TextView) objects[21], (TextView) objects[20], (ImageView) objects[23], (ImageView) objects[24], (ImageView) objects[25], (RoundImageView) objects[16], (Guideline) objects[29], (TextView) objects[18]);
        // Marks everything dirty at once; invalidateAll at the end replaces this with the
        // full-rebind bit before the first pass runs.
        this.mDirtyFlags = -1;
        // Each bound view's tag is cleared so the layout tags read during mapping do not stay on
        // the views.
        this.avatarImage.setTag(null);
        this.titleText.setTag(null);
        this.itemLayout.setTag(null);
        this.primaryAvatar.setTag(null);
        this.subtitleText.setTag(null);
        this.secondaryAvatar.setTag(null);
        this.spacer.setTag(null);
        this.cardView.setTag(null);
        this.separator.setTag(null);
        this.dateText.setTag(null);
        this.amountText.setTag(null);
        this.detailText.setTag(null);
        this.noteText.setTag(null);
        this.thumbnailImage.setTag(null);
        this.container = (LinearLayout) objects[0];
        this.container.setTag(null);
        this.spacer2 = (Space) objects[27];
        this.spacer2.setTag(null);
        this.label = (TextView) objects[3];
        this.label.setTag(null);
        this.topDivider = (View) objects[6];
        this.topDivider.setTag(null);
        this.bottomDivider = (View) objects[7];
        this.bottomDivider.setTag(null);
        this.separator2 = (View) objects[8];
        this.separator2.setTag(null);
        this.bottomSeparator = (View) objects[9];
        this.bottomSeparator.setTag(null);
        this.timeText.setTag(null);
        this.labelText.setTag(null);
        this.arrowImage.setTag(null);
        this.iconImage.setTag(null);
        this.statusImage.setTag(null);
        this.logoImage.setTag(null);
        this.footerText.setTag(null);
        // Associates this binding with its root view so it can be looked up from that view.
        setRootTag(view);
        // Schedules the first executeBindings pass; until it runs, hasPendingBindings reports
        // true.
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
            // Assigns rather than ORs: a full rebind covers any pending model change, because
            // executeBindings treats bits 0 and 1 the same through its & 3 test.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, registered by setModel, is observed; any other id is reported as
        // unhandled and triggers no rebind.
        switch (localFieldId) {
            case 0:
                return onChangeModel((HistoryModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeModel(HistoryModel model, int fieldId) {
        // Only property id 0 from the model marks the row dirty. A change reported with any other
        // id returns false and leaves the views as they are.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setModel(@Nullable HistoryModel model) {
        // Moves the observer to this model at local id 0, so its later change notifications arrive
        // through onFieldChange.
        updateRegistration(0, model);
        this.model = model;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Notifies this binding's own property listeners and then asks for a rebind. Both happen
        // after the dirty bit is set, so the next pass sees it.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock. A setModel that races with this pass then sets fresh
        // bits for a later pass instead of having them wiped.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Read once into a local so the whole pass works on one model even if setModel runs
        // meanwhile.
        HistoryModel model = this.model;
        // Bit 0 marks a model change, bit 1 a full rebind.
        long modelDirty = dirtyFlags & 3L;
        String iconUrl = null;
        String time;
        boolean circleFilled;
        int avatarImageVisibility;
        int iconImageVisibility;
        String subtitle;
        String logoUrl;
        String footer;
        int secondSpacerVisibility;
        int logoTintColor;
        String headerText;
        String statusIconUrl;
        int thumbnailTintColor;
        int footerTextColor;
        String labelString;
        PorterDuff.Mode logoTintMode;
        int thumbnailVisibility;
        int statusImageVisibility;
        int noteVisibility;
        int bottomSeparatorVisibility;
        int arrowImageVisibility;
        int timeVisibility;
        int logoVisibility;
        int titleVisibility;
        int secondSeparatorVisibility;
        String note;
        String date;
        PorterDuff.Mode thumbnailTintMode;
        boolean headerVisible;
        String arrowIconUrl;
        int textColor;
        int itemLayoutVisibility;
        String amount;
        HistoryEditClickListener editListener;
        int iconRes;
        int iconTint;
        String title;
        boolean topDividerHidden;
        String thumbnailUrl;
        int circleBorderColor;
        HistoryDeleteClickListener deleteListener;
        int secondaryAvatarVisibility;
        int circleColor;
        HistoryLongClickListener longClickListener;
        HistoryClickListener clickListener;
        int headerVisibility;
        int secondaryTextColor;
        int amountVisibility;
        // Values are derived only when bit 0 or 1 is set. Otherwise the else branch fills
        // placeholders, which the guard before the view setters never applies.
        if (modelDirty != 0L) {
            boolean secondaryAvatarShown;
            boolean spacerShown;
            boolean itemLayoutShown;
            boolean amountShown;
            boolean avatarImageShown;
            // With a model, every value is read from it. A null model yields null texts and URLs,
            // zero colours and resources, and false flags. Below, these become empty texts and
            // GONE for the avatar, header, title, time, note and amount views.
            if (model != null) {
                circleFilled = model.isCircleFilled();
                avatarImageShown = model.isAvatarImageVisible();
                iconUrl = model.getIconUrl();
                textColor = model.getTextColor();
                thumbnailUrl = model.getThumbnailUrl();
                secondaryAvatarShown = model.isSecondaryAvatarVisible();
                note = model.getMemo();
                // setValue points the cached listener at the current model and returns it, so the
                // result can be attached directly.
                HistoryLongClickListener cachedLongClickListener = this.modelLongClickListener;
                if (cachedLongClickListener == null) {
                    cachedLongClickListener = new HistoryLongClickListener();
                    this.modelLongClickListener = cachedLongClickListener;
                }
                longClickListener = cachedLongClickListener.setValue(model);
                headerVisible = model.isHeaderVisible();
                iconRes = model.getIconRes();
                HistoryEditClickListener cachedEditListener = this.modelEditListener;
                if (cachedEditListener == null) {
                    cachedEditListener = new HistoryEditClickListener();
                    this.modelEditListener = cachedEditListener;
                }
                editListener = cachedEditListener.setValue(model);
                arrowIconUrl = model.getArrowIconUrl();
                subtitle = model.getSubtitle();
                date = model.getDateText();
                thumbnailTintMode = model.getThumbnailTintMode();
                time = model.getTimeText();
                HistoryClickListener cachedClickListener = this.modelClickListener;
                if (cachedClickListener == null) {
                    cachedClickListener = new HistoryClickListener();
                    this.modelClickListener = cachedClickListener;
                }
                clickListener = cachedClickListener.setValue(model);
                // iconTint and textColor both come from getTextColor. The subtitle, time and label
                // texts and the primary avatar's image tint therefore share one colour.
                iconTint = model.getTextColor();
                logoUrl = model.getLogoUrl();
                footer = model.getFooterText();
                topDividerHidden = model.isTopDividerHidden();
                title = model.getTitle();
                spacerShown = model.isSpacerVisible();
                itemLayoutShown = model.isItemLayoutVisible();
                circleColor = model.getCircleColor();
                logoTintColor = model.getLogoTintColor();
                headerText = model.getHeaderText();
                statusIconUrl = model.getStatusIconUrl();
                amount = model.getAmountText();
                amountShown = model.isAmountVisible();
                thumbnailTintColor = model.getThumbnailTintColor();
                footerTextColor = model.getAmountColor();
                HistoryDeleteClickListener cachedDeleteListener = this.modelDeleteListener;
                if (cachedDeleteListener == null) {
                    cachedDeleteListener = new HistoryDeleteClickListener();
                    this.modelDeleteListener = cachedDeleteListener;
                }
                deleteListener = cachedDeleteListener.setValue(model);
                circleBorderColor = model.getStateTextColor();
                labelString = model.getLabelText();
                logoTintMode = model.getLogoTintMode();
                secondaryTextColor = model.getSecondaryTextColor();
            } else {
                longClickListener = null;
                arrowIconUrl = null;
                editListener = null;
                clickListener = null;
                deleteListener = null;
                thumbnailUrl = null;
                note = null;
                subtitle = null;
                date = null;
                thumbnailTintMode = null;
                time = null;
                logoUrl = null;
                footer = null;
                title = null;
                headerText = null;
                statusIconUrl = null;
                amount = null;
                labelString = null;
                logoTintMode = null;
                secondaryTextColor = 0;
                circleFilled = false;
                headerVisible = false;
                iconTint = 0;
                avatarImageShown = false;
                textColor = 0;
                secondaryAvatarShown = false;
                iconRes = 0;
                topDividerHidden = false;
                spacerShown = false;
                itemLayoutShown = false;
                circleColor = 0;
                logoTintColor = 0;
                amountShown = false;
                thumbnailTintColor = 0;
                footerTextColor = 0;
                circleBorderColor = 0;
            }
            // These ORs touch only the local dirtyFlags. Each records which side of a condition
            // was taken, so the marker and top-divider choices below can test it. Inside this
            // block bit 0 or 1 is set, so every & 3 test here passes.
            if (modelDirty != 0L) {
                dirtyFlags |= avatarImageShown ? 131072L : 65536L;
            }
            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= secondaryAvatarShown ? 8388608L : 4194304L;
            }
            if ((dirtyFlags & 3L) != 0L) {
                // Worked case: with headerVisible true, the mask ORed in contains 0x8000000, which
                // selects the header marker below. With false it contains 0x4000000, which selects
                // the plain marker instead.
                dirtyFlags |= headerVisible ? 549890064384L : 274945032192L;
            }
            if ((dirtyFlags & 3L) != 0L) {
                // A forced-hidden top divider sets 0x2000000, otherwise 0x1000000. Only 0x1000000
                // is tested below, where it makes the divider's visibility depend on
                // headerVisible.
                if (topDividerHidden) {
                    dirtyFlags |= 0x2000000L;
                } else {
                    dirtyFlags |= 0x1000000L;
                }
            }
            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= spacerShown ? 146028888064L : 73014444032L;
            }
            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= itemLayoutShown ? 8192L : 4096L;
            }
            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= amountShown ? 34359738368L : 17179869184L;
            }
            // Absent views collapse in two ways: GONE frees their space and INVISIBLE keeps it.
            // The avatar, header, title, time, note, amount and spacer2 use GONE. The secondary
            // avatar, thumbnail, arrow, logo, status and icon images use INVISIBLE.
            avatarImageVisibility = avatarImageShown ? View.VISIBLE : View.GONE;
            boolean iconUrlMissing = iconUrl == null;
            boolean thumbnailUrlMissing = thumbnailUrl == null;
            secondaryAvatarVisibility = secondaryAvatarShown ? View.VISIBLE : View.INVISIBLE;
            // The note is the one value tested for presence rather than absence; a null memo hides
            // the note text.
            boolean notePresent = note != null;
            headerVisibility = headerVisible ? View.VISIBLE : View.GONE;
            // The header views and the bottom separator are exclusive. A shown header makes the
            // header views VISIBLE and the bottom separator GONE, and a hidden header does the
            // reverse.
            bottomSeparatorVisibility = headerVisible ? View.GONE : View.VISIBLE;
            boolean arrowIconUrlMissing = arrowIconUrl == null;
            boolean timeMissing = time == null;
            boolean logoUrlMissing = logoUrl == null;
            boolean titleMissing = title == null;
            // spacerShown makes the second separator INVISIBLE and shows spacer2. When false, the
            // separator is VISIBLE and spacer2 is GONE.
            secondSeparatorVisibility = spacerShown ? View.INVISIBLE : View.VISIBLE;
            secondSpacerVisibility = spacerShown ? View.VISIBLE : View.GONE;
            itemLayoutVisibility = itemLayoutShown ? View.VISIBLE : View.GONE;
            boolean statusIconUrlMissing = statusIconUrl == null;
            amountVisibility = amountShown ? View.VISIBLE : View.GONE;
            // More branch bits kept in the local copy, like those above; no later step in this
            // method reads them.
            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= iconUrlMissing ? 32L : 16L;
            }
            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= thumbnailUrlMissing ? 128L : 64L;
            }
            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= notePresent ? 2147483648L : 1073741824L;
            }
            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= arrowIconUrlMissing ? 536870912L : 268435456L;
            }
            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= timeMissing ? 2097152L : 1048576L;
            }
            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= logoUrlMissing ? 2048L : 1024L;
            }
            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= titleMissing ? 8L : 4L;
            }
            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= statusIconUrlMissing ? 524288L : 262144L;
            }
            thumbnailVisibility = thumbnailUrlMissing ? View.INVISIBLE : View.VISIBLE;
            noteVisibility = notePresent ? View.VISIBLE : View.GONE;
            arrowImageVisibility = arrowIconUrlMissing ? View.INVISIBLE : View.VISIBLE;
            timeVisibility = timeMissing ? View.GONE : View.VISIBLE;
            logoVisibility = logoUrlMissing ? View.INVISIBLE : View.VISIBLE;
            titleVisibility = titleMissing ? View.GONE : View.VISIBLE;
            statusImageVisibility = statusIconUrlMissing ? View.INVISIBLE : View.VISIBLE;
            iconImageVisibility = iconUrlMissing ? View.INVISIBLE : View.VISIBLE;
        } else {
            // Nothing is dirty. These are placeholders only, since the guard before the view
            // updates skips every setter.
            deleteListener = null;
            clickListener = null;
            longClickListener = null;
            title = null;
            editListener = null;
            subtitle = null;
            logoUrl = null;
            iconUrl = null;
            arrowIconUrl = null;
            time = null;
            headerText = null;
            thumbnailTintMode = null;
            thumbnailUrl = null;
            note = null;
            amount = null;
            date = null;
            footer = null;
            statusIconUrl = null;
            labelString = null;
            logoTintMode = null;
            circleBorderColor = 0;
            secondaryAvatarVisibility = 0;
            circleFilled = false;
            iconRes = 0;
            itemLayoutVisibility = 0;
            avatarImageVisibility = 0;
            textColor = 0;
            titleVisibility = 0;
            circleColor = 0;
            headerVisible = false;
            iconTint = 0;
            topDividerHidden = false;
            secondaryTextColor = 0;
            headerVisibility = 0;
            iconImageVisibility = 0;
            secondSpacerVisibility = 0;
            logoTintColor = 0;
            amountVisibility = 0;
            thumbnailTintColor = 0;
            footerTextColor = 0;
            thumbnailVisibility = 0;
            statusImageVisibility = 0;
            noteVisibility = 0;
            bottomSeparatorVisibility = 0;
            arrowImageVisibility = 0;
            timeVisibility = 0;
            logoVisibility = 0;
            secondSeparatorVisibility = 0;
        }
        // Spacer background marker: the header marker when headerVisible chose 0x8000000 above,
        // otherwise 0 until the check below.
        int markerDrawable = (dirtyFlags & 0x8000000L) != 0L ? DrawableIds.history_header_marker : 0;
        // Starts as gone exactly when the header is hidden, provided the divider was not forced
        // hidden; the forced case is handled just below.
        boolean topDividerGone = (dirtyFlags & 0x1000000L) != 0L ? !headerVisible : false;
        int plainMarkerDrawable = (dirtyFlags & 0x4000000L) != 0L ? DrawableIds.history_marker : 0;
        long bindDirty = dirtyFlags & 3L;
        int topDividerVisibility;
        // Examples: headerVisible true with topDividerHidden false gives a VISIBLE divider and the
        // header marker. headerVisible false gives a GONE divider and the plain marker.
        // topDividerHidden true always gives GONE.
        if (bindDirty != 0L) {
            if (topDividerHidden) {
                topDividerGone = true;
            }
            if (!headerVisible) {
                markerDrawable = plainMarkerDrawable;
            }
            if (bindDirty != 0L) {
                dirtyFlags |= topDividerGone ? 512L : 256L;
            }
            topDividerVisibility = topDividerGone ? View.GONE : View.VISIBLE;
        } else {
            markerDrawable = 0;
            topDividerVisibility = 0;
        }
        // All setters run together whenever bit 0 or 1 was set. There is no per-view check, so any
        // model change rewrites every view in the row.
        if ((dirtyFlags & 3L) != 0L) {
            // avatarImage clicks go to the model's date-button handler and primaryAvatar clicks to
            // its category-icon handler. The card gets item click and long click. A null model
            // detaches all four, because setValue returned null.
            this.avatarImage.setOnClickListener(editListener);
            this.avatarImage.setVisibility(avatarImageVisibility);
            TextViewBindingAdapter.setText(this.titleText, title);
            this.titleText.setVisibility(titleVisibility);
            this.itemLayout.setVisibility(itemLayoutVisibility);
            this.primaryAvatar.setOnClickListener(deleteListener);
            this.primaryAvatar.setCircleBorderColor(circleBorderColor);
            BindingAdapters.setCircleColor(this.primaryAvatar, circleColor);
            BindingAdapters.setCircleFilled(this.primaryAvatar, circleFilled);
            BindingAdapters.setIconRes(this.primaryAvatar, iconRes);
            TextViewBindingAdapter.setText(this.subtitleText, subtitle);
            this.subtitleText.setTextColor(textColor);
            this.secondaryAvatar.setVisibility(secondaryAvatarVisibility);
            BindingAdapters.setBackgroundRes(this.spacer, markerDrawable);
            this.cardView.setOnClickListener(clickListener);
            this.cardView.setOnLongClickListener(longClickListener);
            this.separator.setVisibility(headerVisibility);
            TextViewBindingAdapter.setText(this.dateText, date);
            this.dateText.setTextColor(secondaryTextColor);
            this.dateText.setVisibility(headerVisibility);
            TextViewBindingAdapter.setText(this.amountText, amount);
            this.amountText.setVisibility(amountVisibility);
            // detailText only follows the amount's visibility and is never given text here.
            this.detailText.setVisibility(amountVisibility);
            TextViewBindingAdapter.setText(this.noteText, note);
            this.noteText.setTextColor(secondaryTextColor);
            this.noteText.setVisibility(noteVisibility);
            this.thumbnailImage.setVisibility(thumbnailVisibility);
            BindingAdapters.setImageUrl(this.thumbnailImage, thumbnailUrl);
            BindingAdapters.setImageTint(this.thumbnailImage, thumbnailTintMode, thumbnailTintColor);
            this.spacer2.setVisibility(secondSpacerVisibility);
            TextViewBindingAdapter.setText(this.label, headerText);
            this.label.setTextColor(secondaryTextColor);
            this.label.setVisibility(headerVisibility);
            this.topDivider.setVisibility(topDividerVisibility);
            this.bottomDivider.setVisibility(headerVisibility);
            this.separator2.setVisibility(secondSeparatorVisibility);
            this.bottomSeparator.setVisibility(bottomSeparatorVisibility);
            TextViewBindingAdapter.setText(this.timeText, time);
            this.timeText.setTextColor(textColor);
            this.timeText.setVisibility(timeVisibility);
            TextViewBindingAdapter.setText(this.labelText, labelString);
            this.labelText.setTextColor(textColor);
            this.arrowImage.setVisibility(arrowImageVisibility);
            BindingAdapters.loadImage(this.arrowImage, arrowIconUrl);
            this.iconImage.setVisibility(iconImageVisibility);
            BindingAdapters.loadImage(this.iconImage, iconUrl);
            this.statusImage.setVisibility(statusImageVisibility);
            BindingAdapters.loadImage(this.statusImage, statusIconUrl);
            this.logoImage.setVisibility(logoVisibility);
            BindingAdapters.setImageUrl(this.logoImage, logoUrl);
            BindingAdapters.setImageTint(this.logoImage, logoTintMode, logoTintColor);
            TextViewBindingAdapter.setText(this.footerText, footer);
            this.footerText.setTextColor(footerTextColor);
            // ImageView.setImageTintList exists only from API 21, so older builds skip the avatar
            // tint.
            if (ViewDataBinding.getBuildSdkInt() >= 21) {
                this.primaryAvatar.setImageTintList(TintColors.toColorStateList(iconTint));
            }
        }
    }

    /**
     * Forwards long clicks to the model it was last given. setValue returns null for a null model,
     * so a listener is attached only while it holds a model.
     */
    public static class HistoryLongClickListener implements View.OnLongClickListener {
        private HistoryModel value;

        public HistoryLongClickListener setValue(HistoryModel value) {
            this.value = value;
            if (value == null) {
                return null;
            }
            return this;
        }

        @Override
        public boolean onLongClick(View view) {
            // Returns the model's answer, which tells the view whether the long press was
            // consumed.
            return value.onItemLongClick(view);
        }
    }

    /**
     * Same pattern as the long-click listener, forwarding plain clicks to the model's date-button
     * handler.
     */
    public static class HistoryEditClickListener implements View.OnClickListener {
        private HistoryModel value;

        public HistoryEditClickListener setValue(HistoryModel value) {
            this.value = value;
            if (value == null) {
                return null;
            }
            return this;
        }

        @Override
        public void onClick(View view) {
            value.onDateButtonClick(view);
        }
    }

    public static class HistoryClickListener implements View.OnClickListener {
        private HistoryModel value;

        public HistoryItemBinding.HistoryClickListener setValue(HistoryModel value) {
            this.value = value;
            if (value == null) {
                return null;
            }
            return this;
        }

        @Override
        public void onClick(View view) {
            value.onItemClick(view);
        }
    }

    /**
     * Same pattern, forwarding clicks to the model's category-icon handler.
     */
    public static class HistoryDeleteClickListener implements View.OnClickListener {
        private HistoryModel value;

        public HistoryDeleteClickListener setValue(HistoryModel value) {
            this.value = value;
            if (value == null) {
                return null;
            }
            return this;
        }

        @Override
        public void onClick(View view) {
            value.onCategoryIconClick(view);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
