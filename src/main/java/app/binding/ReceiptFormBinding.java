/*
 * Binds the receipt form layout to one object with a public final field for each view. The layout
 * is a CoordinatorLayout root with sixty-two views under it, and callers reach each view without
 * repeated id lookups. inflate builds the tree from ResourceIdsPrimary.receiptForm, can add it to
 * a parent, and passes it to bind. bind looks the views up in a fixed order, one nested check per
 * view, and calls the private constructor only when every lookup succeeds. The constructor stores
 * each reference unchanged. One missing view aborts the whole binding with a NullPointerException
 * that names that view's resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, because the constructor is private, so in every instance all
 * sixty-two view fields are non-null and callers need no null checks. The class holds no state
 * beyond these references and does nothing to the views itself.
 */
public final class ReceiptFormBinding implements ViewBinding {
    /**
     * Private and exposed through getRoot, which ViewBinding requires. It is the view passed to
     * bind, cast to CoordinatorLayout.
     */
    private final CoordinatorLayout rootView;

    /**
     * Fields follow the same order as the constructor parameters and the lookups in bind. Keeping
     * the three orders aligned makes it easy to check that each argument lands in its own field
     * when a view is added or removed.
     */
    public final RelativeLayout headerLayout;
    public final ImageButton backButton;
    public final ImageView headerIcon;
    public final TextView titleText;
    public final RelativeLayout dateLayout;
    public final ImageButton dateButton;
    public final ImageView dateIcon;
    public final LinearLayout amountLayout;
    public final ImageView amountIcon;
    public final RelativeLayout categoryLayout;
    public final ImageView categoryIcon;
    /**
     * SwitchCompat is the appcompat switch class. bind's cast throws ClassCastException if the
     * layout puts this id on a platform Switch or any view that is not a SwitchCompat.
     */
    public final SwitchCompat taxSwitch;
    public final TextView taxLabel;
    public final RelativeLayout paymentLayout;
    public final ImageButton paymentButton;
    public final ImageView paymentIcon;
    public final TextView paymentText;
    public final ImageView memoIcon;
    public final TextView memoText;
    public final ConstraintLayout contentLayout;
    /**
     * Typed as plain View, so bind applies no cast and accepts any kind of view that carries this
     * id.
     */
    public final View divider;
    public final TextView totalText;
    public final TextView subtotalText;
    public final RelativeLayout tagLayout;
    public final ImageButton tagButton;
    public final ImageView tagIcon;
    public final TextView tagText;
    public final RelativeLayout projectLayout;
    public final ImageButton projectButton;
    public final ImageView projectIcon;
    /**
     * Typed as EditText, so callers get the editable-text API without casting. A plain TextView
     * with this id fails the cast in bind.
     */
    public final EditText noteInput;
    public final TextView noteLabel;
    public final RelativeLayout imageLayout;
    public final ImageButton imageButton;
    public final ImageView imagePreview;
    public final EditText descriptionInput;
    public final FrameLayout adContainer;
    public final RelativeLayout locationLayout;
    public final ImageView locationIcon;
    public final TextView locationText;
    public final RelativeLayout vendorLayout;
    public final ImageView vendorIcon;
    public final SwitchCompat reimburseSwitch;
    public final TextView reimburseLabel;
    public final RelativeLayout dueLayout;
    public final ImageButton dueButton;
    public final ImageView dueIcon;
    public final TextView dueText;
    public final ScrollView scrollView;
    public final TextView summaryText;
    public final ImageView summaryIcon;
    public final TextView footerText;
    public final ConstraintLayout footerLayout;
    /**
     * Like divider, this is left as View, with no cast in bind.
     */
    public final View footerDivider;
    public final ImageView footerIcon;
    public final TextView footerTitle;
    public final TextView footerValue;
    public final RelativeLayout bottomLayout;
    public final ImageButton bottomButton;
    public final ImageView bottomIcon;
    public final TextView bottomText;
    public final TextView bottomLabel;

    /**
     * Stores each reference as given, with no checks, because bind has already proved every
     * argument non-null. Parameters are positional and many share a type, so swapping two of the
     * same type, such as two ImageViews, still compiles and binds the wrong view to a field.
     */
    private ReceiptFormBinding(CoordinatorLayout rootView, RelativeLayout headerLayout, ImageButton backButton,
            ImageView headerIcon, TextView titleText, RelativeLayout dateLayout, ImageButton dateButton,
            ImageView dateIcon, LinearLayout amountLayout, ImageView amountIcon, RelativeLayout categoryLayout,
            ImageView categoryIcon, SwitchCompat taxSwitch, TextView taxLabel, RelativeLayout paymentLayout,
            ImageButton paymentButton, ImageView paymentIcon, TextView paymentText, ImageView memoIcon,
            TextView memoText, ConstraintLayout contentLayout, View divider, TextView totalText,
            TextView subtotalText, RelativeLayout tagLayout, ImageButton tagButton, ImageView tagIcon,
            TextView tagText, RelativeLayout projectLayout, ImageButton projectButton, ImageView projectIcon,
            EditText noteInput, TextView noteLabel, RelativeLayout imageLayout, ImageButton imageButton,
            ImageView imagePreview, EditText descriptionInput, FrameLayout adContainer,
            RelativeLayout locationLayout, ImageView locationIcon, TextView locationText,
            RelativeLayout vendorLayout, ImageView vendorIcon, SwitchCompat reimburseSwitch,
            TextView reimburseLabel, RelativeLayout dueLayout, ImageButton dueButton, ImageView dueIcon,
            TextView dueText, ScrollView scrollView, TextView summaryText, ImageView summaryIcon,
            TextView footerText, ConstraintLayout footerLayout, View footerDivider, ImageView footerIcon,
            TextView footerTitle, TextView footerValue, RelativeLayout bottomLayout, ImageButton bottomButton,
            ImageView bottomIcon, TextView bottomText, TextView bottomLabel) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.backButton = backButton;
        this.headerIcon = headerIcon;
        this.titleText = titleText;
        this.dateLayout = dateLayout;
        this.dateButton = dateButton;
        this.dateIcon = dateIcon;
        this.amountLayout = amountLayout;
        this.amountIcon = amountIcon;
        this.categoryLayout = categoryLayout;
        this.categoryIcon = categoryIcon;
        this.taxSwitch = taxSwitch;
        this.taxLabel = taxLabel;
        this.paymentLayout = paymentLayout;
        this.paymentButton = paymentButton;
        this.paymentIcon = paymentIcon;
        this.paymentText = paymentText;
        this.memoIcon = memoIcon;
        this.memoText = memoText;
        this.contentLayout = contentLayout;
        this.divider = divider;
        this.totalText = totalText;
        this.subtotalText = subtotalText;
        this.tagLayout = tagLayout;
        this.tagButton = tagButton;
        this.tagIcon = tagIcon;
        this.tagText = tagText;
        this.projectLayout = projectLayout;
        this.projectButton = projectButton;
        this.projectIcon = projectIcon;
        this.noteInput = noteInput;
        this.noteLabel = noteLabel;
        this.imageLayout = imageLayout;
        this.imageButton = imageButton;
        this.imagePreview = imagePreview;
        this.descriptionInput = descriptionInput;
        this.adContainer = adContainer;
        this.locationLayout = locationLayout;
        this.locationIcon = locationIcon;
        this.locationText = locationText;
        this.vendorLayout = vendorLayout;
        this.vendorIcon = vendorIcon;
        this.reimburseSwitch = reimburseSwitch;
        this.reimburseLabel = reimburseLabel;
        this.dueLayout = dueLayout;
        this.dueButton = dueButton;
        this.dueIcon = dueIcon;
        this.dueText = dueText;
        this.scrollView = scrollView;
        this.summaryText = summaryText;
        this.summaryIcon = summaryIcon;
        this.footerText = footerText;
        this.footerLayout = footerLayout;
        this.footerDivider = footerDivider;
        this.footerIcon = footerIcon;
        this.footerTitle = footerTitle;
        this.footerValue = footerValue;
        this.bottomLayout = bottomLayout;
        this.bottomButton = bottomButton;
        this.bottomIcon = bottomIcon;
        this.bottomText = bottomText;
        this.bottomLabel = bottomLabel;
    }

    /**
     * Creates the form's view tree and its binding in one call. It returns the same kind of object
     * that bind gives for an already inflated view.
     */
    public static ReceiptFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so parent only supplies layout params during
        // inflation. parent may be null only when attachToParent is false.
        View root = inflater.inflate(ResourceIdsPrimary.receiptForm, parent, false);
        // A null parent with attachToParent true throws NullPointerException at addView. Because
        // addView runs before bind, the view stays added to parent even if bind then throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any view inflated from the receipt form layout, including one not created by
     * inflate, and returns a new binding on each call. Every lookup goes through
     * ViewBindings.findChildViewById. It searches the children of root and their descendants but
     * not root itself, and returns null when no match exists or root is not a ViewGroup. Each call
     * repeats all sixty-two searches, so keeping the returned object avoids searching again.
     */
    public static ReceiptFormBinding bind(View root) {
        // viewId is set before each lookup and never after it. When a lookup returns null, the
        // nested ifs fall through with viewId holding exactly the missing id, and the code after
        // the nest turns it into a name. Example: if headerLayout, backButton and headerIcon are
        // found but titleText is not, viewId equals ResourceIds.titleText when control reaches the
        // throw.
        int viewId = ResourceIds.headerLayout;
        // The cast runs on the lookup result before the null check. Casting null succeeds, so a
        // missing view reaches the check. A view of the wrong class throws ClassCastException here
        // instead of the NullPointerException at the end.
        RelativeLayout headerLayout = (RelativeLayout) ViewBindings.findChildViewById(root, viewId);
        // The checks are nested rather than sequential, so a failed check skips every later
        // lookup. No further tree searches run once one view is known missing, and the constructor
        // call is reachable only with all locals assigned.
        if (headerLayout != null) {
            viewId = ResourceIds.backButton;
            // backButton must be an ImageButton, a subclass of ImageView. A plain ImageView with
            // this id fails the cast.
            ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(root, viewId);
            if (backButton != null) {
                viewId = ResourceIds.headerIcon;
                // headerIcon, by contrast, accepts an ImageView or any subclass, ImageButton
                // included.
                ImageView headerIcon = (ImageView) ViewBindings.findChildViewById(root, viewId);
                if (headerIcon != null) {
                    viewId = ResourceIds.titleText;
                    // A TextView cast also accepts subclasses such as EditText or Button. Only the
                    // fields typed EditText require an editable view.
                    TextView titleText = (TextView) ViewBindings.findChildViewById(root, viewId);
                    if (titleText != null) {
                        viewId = ResourceIds.dateLayout;
                        // dateLayout must be a RelativeLayout exactly or a subclass of it. A
                        // ConstraintLayout or LinearLayout with this id fails the cast even though
                        // both are ViewGroups.
                        RelativeLayout dateLayout = (RelativeLayout) ViewBindings.findChildViewById(root, viewId);
                        if (dateLayout != null) {
                            viewId = ResourceIds.dateButton;
                            ImageButton dateButton = (ImageButton) ViewBindings.findChildViewById(root, viewId);
                            if (dateButton != null) {
                                viewId = ResourceIds.dateIcon;
                                ImageView dateIcon = (ImageView) ViewBindings.findChildViewById(root, viewId);
                                if (dateIcon != null) {
                                    viewId = ResourceIds.amountLayout;
                                    // Most ...Layout lookups here expect RelativeLayout, but
                                    // amountLayout expects a LinearLayout. Changing its type in
                                    // the layout means changing this cast, the field and the
                                    // constructor parameter together.
                                    LinearLayout amountLayout = (LinearLayout) ViewBindings.findChildViewById(root, viewId);
                                    if (amountLayout != null) {
                                        viewId = ResourceIds.amountIcon;
                                        ImageView amountIcon = (ImageView) ViewBindings.findChildViewById(root, viewId);
                                        if (amountIcon != null) {
                                            viewId = ResourceIds.categoryLayout;
                                            // Example: a layout missing only categoryLayout passes
                                            // the first nine lookups, sets viewId to
                                            // ResourceIds.categoryLayout and gets null. It then
                                            // skips the remaining fifty-two lookups and throws
                                            // with that resource's name.
                                            RelativeLayout categoryLayout = (RelativeLayout) ViewBindings.findChildViewById(root, viewId);
                                            if (categoryLayout != null) {
                                                viewId = ResourceIds.categoryIcon;
                                                ImageView categoryIcon = (ImageView) ViewBindings.findChildViewById(root, viewId);
                                                if (categoryIcon != null) {
                                                    viewId = ResourceIds.taxSwitch;
                                                    SwitchCompat taxSwitch = (SwitchCompat) ViewBindings.findChildViewById(root, viewId);
                                                    if (taxSwitch != null) {
                                                        viewId = ResourceIds.taxLabel;
                                                        TextView taxLabel = (TextView) ViewBindings.findChildViewById(root, viewId);
                                                        if (taxLabel != null) {
                                                            viewId = ResourceIds.paymentLayout;
                                                            RelativeLayout paymentLayout = (RelativeLayout) ViewBindings.findChildViewById(root, viewId);
                                                            if (paymentLayout != null) {
                                                                viewId = ResourceIds.paymentButton;
                                                                // Example: if the layout declares paymentButton as a
                                                                // plain ImageView, the cast throws
                                                                // ClassCastException at this step even though the
                                                                // view exists, and the missing-view message is never
                                                                // built.
                                                                ImageButton paymentButton = (ImageButton) ViewBindings.findChildViewById(root, viewId);
                                                                if (paymentButton != null) {
                                                                    viewId = ResourceIds.paymentIcon;
                                                                    ImageView paymentIcon = (ImageView) ViewBindings.findChildViewById(root, viewId);
                                                                    if (paymentIcon != null) {
                                                                        viewId = ResourceIds.paymentText;
                                                                        TextView paymentText = (TextView) ViewBindings.findChildViewById(root, viewId);
                                                                        if (paymentText != null) {
                                                                            viewId = ResourceIds.memoIcon;
                                                                            ImageView memoIcon = (ImageView) ViewBindings.findChildViewById(root, viewId);
                                                                            if (memoIcon != null) {
                                                                                viewId = ResourceIds.memoText;
                                                                                TextView memoText = (TextView) ViewBindings.findChildViewById(root, viewId);
                                                                                if (memoText != null) {
                                                                                    viewId = ResourceIds.contentLayout;
                                                                                    // Every view is searched from root, not from a
                                                                                    // container found earlier. Views nested inside
                                                                                    // contentLayout are therefore found the same way as
                                                                                    // direct children, and the lookup order does not
                                                                                    // depend on how deeply a view sits.
                                                                                    ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, viewId);
                                                                                    if (contentLayout != null) {
                                                                                        viewId = ResourceIds.divider;
                                                                                        // No cast here, so this step fails only when the id
                                                                                        // is missing.
                                                                                        View divider = ViewBindings.findChildViewById(root, viewId);
                                                                                        if (divider != null) {
                                                                                            viewId = ResourceIds.totalText;
                                                                                            // If the layout holds two views with the same id,
                                                                                            // the search returns the first match it reaches and
                                                                                            // the other view is never bound.
                                                                                            TextView totalText = (TextView) ViewBindings.findChildViewById(root,
                                                                                                    viewId);
                                                                                            if (totalText != null) {
                                                                                                viewId = ResourceIds.subtotalText;
                                                                                                TextView subtotalText = (TextView) ViewBindings.findChildViewById(root,
                                                                                                        viewId);
                                                                                                if (subtotalText != null) {
                                                                                                    viewId = ResourceIds.tagLayout;
                                                                                                    RelativeLayout tagLayout = (RelativeLayout) ViewBindings.findChildViewById(root,
                                                                                                            viewId);
                                                                                                    if (tagLayout != null) {
                                                                                                        viewId = ResourceIds.tagButton;
                                                                                                        ImageButton tagButton = (ImageButton) ViewBindings.findChildViewById(root,
                                                                                                                viewId);
                                                                                                        if (tagButton != null) {
                                                                                                            viewId = ResourceIds.tagIcon;
                                                                                                            ImageView tagIcon = (ImageView) ViewBindings.findChildViewById(root,
                                                                                                                    viewId);
                                                                                                            if (tagIcon != null) {
                                                                                                                viewId = ResourceIds.tagText;
                                                                                                                TextView tagText = (TextView) ViewBindings.findChildViewById(root,
                                                                                                                        viewId);
                                                                                                                if (tagText != null) {
                                                                                                                    viewId = ResourceIds.projectLayout;
                                                                                                                    RelativeLayout projectLayout = (RelativeLayout) ViewBindings.findChildViewById(root,
                                                                                                                            viewId);
                                                                                                                    if (projectLayout != null) {
                                                                                                                        viewId = ResourceIds.projectButton;
                                                                                                                        ImageButton projectButton = (ImageButton) ViewBindings.findChildViewById(root,
                                                                                                                                viewId);
                                                                                                                        if (projectButton != null) {
                                                                                                                            viewId = ResourceIds.projectIcon;
                                                                                                                            ImageView projectIcon = (ImageView) ViewBindings.findChildViewById(root,
                                                                                                                                    viewId);
                                                                                                                            if (projectIcon != null) {
                                                                                                                                viewId = ResourceIds.noteInput;
                                                                                                                                // First of two EditText lookups. The same rule
                                                                                                                                // applies to descriptionInput.
                                                                                                                                EditText noteInput = (EditText) ViewBindings.findChildViewById(root,
                                                                                                                                        viewId);
                                                                                                                                if (noteInput != null) {
                                                                                                                                    viewId = ResourceIds.noteLabel;
                                                                                                                                    TextView noteLabel = (TextView) ViewBindings.findChildViewById(root,
                                                                                                                                            viewId);
                                                                                                                                    if (noteLabel != null) {
                                                                                                                                        viewId = ResourceIds.imageLayout;
                                                                                                                                        RelativeLayout imageLayout = (RelativeLayout) ViewBindings.findChildViewById(root,
                                                                                                                                                viewId);
                                                                                                                                        if (imageLayout != null) {
                                                                                                                                            viewId = ResourceIds.imageButton;
                                                                                                                                            ImageButton imageButton = (ImageButton) ViewBindings.findChildViewById(root,
                                                                                                                                                    viewId);
                                                                                                                                            if (imageButton != null) {
                                                                                                                                                viewId = ResourceIds.imagePreview;
                                                                                                                                                ImageView imagePreview = (ImageView) ViewBindings.findChildViewById(root,
                                                                                                                                                        viewId);
                                                                                                                                                if (imagePreview != null) {
                                                                                                                                                    viewId = ResourceIds.descriptionInput;
                                                                                                                                                    EditText descriptionInput = (EditText) ViewBindings.findChildViewById(root,
                                                                                                                                                            viewId);
                                                                                                                                                    if (descriptionInput != null) {
                                                                                                                                                        viewId = ResourceIds.adContainer;
                                                                                                                                                        FrameLayout adContainer = (FrameLayout) ViewBindings.findChildViewById(root,
                                                                                                                                                                viewId);
                                                                                                                                                        if (adContainer != null) {
                                                                                                                                                            viewId = ResourceIds.locationLayout;
                                                                                                                                                            RelativeLayout locationLayout = (RelativeLayout) ViewBindings.findChildViewById(root,
                                                                                                                                                                    viewId);
                                                                                                                                                            if (locationLayout != null) {
                                                                                                                                                                viewId = ResourceIds.locationIcon;
                                                                                                                                                                ImageView locationIcon = (ImageView) ViewBindings.findChildViewById(root,
                                                                                                                                                                        viewId);
                                                                                                                                                                if (locationIcon != null) {
                                                                                                                                                                    viewId = ResourceIds.locationText;
                                                                                                                                                                    TextView locationText = (TextView) ViewBindings.findChildViewById(root,
                                                                                                                                                                            viewId);
                                                                                                                                                                    if (locationText != null) {
                                                                                                                                                                        viewId = ResourceIds.vendorLayout;
                                                                                                                                                                        RelativeLayout vendorLayout = (RelativeLayout) ViewBindings.findChildViewById(root,
                                                                                                                                                                                viewId);
                                                                                                                                                                        if (vendorLayout != null) {
                                                                                                                                                                            viewId = ResourceIds.vendorIcon;
                                                                                                                                                                            ImageView vendorIcon = (ImageView) ViewBindings.findChildViewById(root,
                                                                                                                                                                                    viewId);
                                                                                                                                                                            if (vendorIcon != null) {
                                                                                                                                                                                // Second SwitchCompat lookup, with the same cast
                                                                                                                                                                                // rule as taxSwitch.
                                                                                                                                                                                viewId = ResourceIds.reimburseSwitch;
                                                                                                                                                                                SwitchCompat reimburseSwitch = (SwitchCompat) ViewBindings.findChildViewById(root,
                                                                                                                                                                                        viewId);
                                                                                                                                                                                if (reimburseSwitch != null) {
                                                                                                                                                                                    viewId = ResourceIds.reimburseLabel;
                                                                                                                                                                                    TextView reimburseLabel = (TextView) ViewBindings.findChildViewById(root,
                                                                                                                                                                                            viewId);
                                                                                                                                                                                    if (reimburseLabel != null) {
                                                                                                                                                                                        viewId = ResourceIds.dueLayout;
                                                                                                                                                                                        RelativeLayout dueLayout = (RelativeLayout) ViewBindings.findChildViewById(root,
                                                                                                                                                                                                viewId);
                                                                                                                                                                                        if (dueLayout != null) {
                                                                                                                                                                                            viewId = ResourceIds.dueButton;
                                                                                                                                                                                            ImageButton dueButton = (ImageButton) ViewBindings.findChildViewById(root,
                                                                                                                                                                                                    viewId);
                                                                                                                                                                                            if (dueButton != null) {
                                                                                                                                                                                                viewId = ResourceIds.dueIcon;
                                                                                                                                                                                                ImageView dueIcon = (ImageView) ViewBindings.findChildViewById(root,
                                                                                                                                                                                                        viewId);
                                                                                                                                                                                                if (dueIcon != null) {
                                                                                                                                                                                                    viewId = ResourceIds.dueText;
                                                                                                                                                                                                    TextView dueText = (TextView) ViewBindings.findChildViewById(root,
                                                                                                                                                                                                            viewId);
                                                                                                                                                                                                    if (dueText != null) {
                                                                                                                                                                                                        viewId = ResourceIds.scrollView;
                                                                                                                                                                                                        // Views placed inside the ScrollView are still found
                                                                                                                                                                                                        // from root, since the search descends through it
                                                                                                                                                                                                        // like any other ViewGroup.
                                                                                                                                                                                                        ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(root,
                                                                                                                                                                                                                viewId);
                                                                                                                                                                                                        if (scrollView != null) {
                                                                                                                                                                                                            viewId = ResourceIds.summaryText;
                                                                                                                                                                                                            TextView summaryText = (TextView) ViewBindings.findChildViewById(root,
                                                                                                                                                                                                                    viewId);
                                                                                                                                                                                                            if (summaryText != null) {
                                                                                                                                                                                                                viewId = ResourceIds.summaryIcon;
                                                                                                                                                                                                                ImageView summaryIcon = (ImageView) ViewBindings.findChildViewById(root,
                                                                                                                                                                                                                        viewId);
                                                                                                                                                                                                                if (summaryIcon != null) {
                                                                                                                                                                                                                    viewId = ResourceIds.footerText;
                                                                                                                                                                                                                    TextView footerText = (TextView) ViewBindings.findChildViewById(root,
                                                                                                                                                                                                                            viewId);
                                                                                                                                                                                                                    if (footerText != null) {
                                                                                                                                                                                                                        viewId = ResourceIds.footerLayout;
                                                                                                                                                                                                                        ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings
                                                                                                                                                                                                                                .findChildViewById(root, viewId);
                                                                                                                                                                                                                        if (footerLayout != null) {
                                                                                                                                                                                                                            viewId = ResourceIds.footerDivider;
                                                                                                                                                                                                                            // Like divider, this lookup has no cast and only
                                                                                                                                                                                                                            // needs the id to be present.
                                                                                                                                                                                                                            View footerDivider = ViewBindings
                                                                                                                                                                                                                                    .findChildViewById(root, viewId);
                                                                                                                                                                                                                            if (footerDivider != null) {
                                                                                                                                                                                                                                viewId = ResourceIds.footerIcon;
                                                                                                                                                                                                                                ImageView footerIcon = (ImageView) ViewBindings
                                                                                                                                                                                                                                        .findChildViewById(root, viewId);
                                                                                                                                                                                                                                if (footerIcon != null) {
                                                                                                                                                                                                                                    viewId = ResourceIds.footerTitle;
                                                                                                                                                                                                                                    TextView footerTitle = (TextView) ViewBindings
                                                                                                                                                                                                                                            .findChildViewById(root, viewId);
                                                                                                                                                                                                                                    if (footerTitle != null) {
                                                                                                                                                                                                                                        viewId = ResourceIds.footerValue;
                                                                                                                                                                                                                                        TextView footerValue = (TextView) ViewBindings
                                                                                                                                                                                                                                                .findChildViewById(root, viewId);
                                                                                                                                                                                                                                        if (footerValue != null) {
                                                                                                                                                                                                                                            viewId = ResourceIds.bottomLayout;
                                                                                                                                                                                                                                            RelativeLayout bottomLayout = (RelativeLayout) ViewBindings
                                                                                                                                                                                                                                                    .findChildViewById(root, viewId);
                                                                                                                                                                                                                                            if (bottomLayout != null) {
                                                                                                                                                                                                                                                viewId = ResourceIds.bottomButton;
                                                                                                                                                                                                                                                ImageButton bottomButton = (ImageButton) ViewBindings
                                                                                                                                                                                                                                                        .findChildViewById(root, viewId);
                                                                                                                                                                                                                                                if (bottomButton != null) {
                                                                                                                                                                                                                                                    viewId = ResourceIds.bottomIcon;
                                                                                                                                                                                                                                                    ImageView bottomIcon = (ImageView) ViewBindings
                                                                                                                                                                                                                                                            .findChildViewById(root, viewId);
                                                                                                                                                                                                                                                    if (bottomIcon != null) {
                                                                                                                                                                                                                                                        viewId = ResourceIds.bottomText;
                                                                                                                                                                                                                                                        TextView bottomText = (TextView) ViewBindings
                                                                                                                                                                                                                                                                .findChildViewById(root, viewId);
                                                                                                                                                                                                                                                        if (bottomText != null) {
                                                                                                                                                                                                                                                            viewId = ResourceIds.bottomLabel;
                                                                                                                                                                                                                                                            TextView bottomLabel = (TextView) ViewBindings
                                                                                                                                                                                                                                                                    .findChildViewById(root, viewId);
                                                                                                                                                                                                                                                            // Last of the sixty-two lookups. Reaching the
                                                                                                                                                                                                                                                            // constructor means every one of them returned a
                                                                                                                                                                                                                                                            // non-null view of the expected class.
                                                                                                                                                                                                                                                            if (bottomLabel != null) {
                                                                                                                                                                                                                                                                // The root is cast, not looked up. A root that is
                                                                                                                                                                                                                                                                // not a CoordinatorLayout throws ClassCastException
                                                                                                                                                                                                                                                                // only here, after every child lookup has succeeded,
                                                                                                                                                                                                                                                                // and not with the missing-view message. Arguments
                                                                                                                                                                                                                                                                // go in field order.
                                                                                                                                                                                                                                                                return new ReceiptFormBinding(
                                                                                                                                                                                                                                                                        (CoordinatorLayout) root,
                                                                                                                                                                                                                                                                        headerLayout,
                                                                                                                                                                                                                                                                        backButton,
                                                                                                                                                                                                                                                                        headerIcon,
                                                                                                                                                                                                                                                                        titleText,
                                                                                                                                                                                                                                                                        dateLayout,
                                                                                                                                                                                                                                                                        dateButton,
                                                                                                                                                                                                                                                                        dateIcon,
                                                                                                                                                                                                                                                                        amountLayout,
                                                                                                                                                                                                                                                                        amountIcon,
                                                                                                                                                                                                                                                                        categoryLayout,
                                                                                                                                                                                                                                                                        categoryIcon,
                                                                                                                                                                                                                                                                        taxSwitch,
                                                                                                                                                                                                                                                                        taxLabel,
                                                                                                                                                                                                                                                                        paymentLayout,
                                                                                                                                                                                                                                                                        paymentButton,
                                                                                                                                                                                                                                                                        paymentIcon,
                                                                                                                                                                                                                                                                        paymentText,
                                                                                                                                                                                                                                                                        memoIcon,
                                                                                                                                                                                                                                                                        memoText,
                                                                                                                                                                                                                                                                        contentLayout,
                                                                                                                                                                                                                                                                        divider,
                                                                                                                                                                                                                                                                        totalText,
                                                                                                                                                                                                                                                                        subtotalText,
                                                                                                                                                                                                                                                                        tagLayout,
                                                                                                                                                                                                                                                                        tagButton,
                                                                                                                                                                                                                                                                        tagIcon,
                                                                                                                                                                                                                                                                        tagText,
                                                                                                                                                                                                                                                                        projectLayout,
                                                                                                                                                                                                                                                                        projectButton,
                                                                                                                                                                                                                                                                        projectIcon,
                                                                                                                                                                                                                                                                        noteInput,
                                                                                                                                                                                                                                                                        noteLabel,
                                                                                                                                                                                                                                                                        imageLayout,
                                                                                                                                                                                                                                                                        imageButton,
                                                                                                                                                                                                                                                                        imagePreview,
                                                                                                                                                                                                                                                                        descriptionInput,
                                                                                                                                                                                                                                                                        adContainer,
                                                                                                                                                                                                                                                                        locationLayout,
                                                                                                                                                                                                                                                                        locationIcon,
                                                                                                                                                                                                                                                                        locationText,
                                                                                                                                                                                                                                                                        vendorLayout,
                                                                                                                                                                                                                                                                        vendorIcon,
                                                                                                                                                                                                                                                                        reimburseSwitch,
                                                                                                                                                                                                                                                                        reimburseLabel,
                                                                                                                                                                                                                                                                        dueLayout,
                                                                                                                                                                                                                                                                        dueButton,
                                                                                                                                                                                                                                                                        dueIcon,
                                                                                                                                                                                                                                                                        dueText,
                                                                                                                                                                                                                                                                        scrollView,
                                                                                                                                                                                                                                                                        summaryText,
                                                                                                                                                                                                                                                                        summaryIcon,
                                                                                                                                                                                                                                                                        footerText,
                                                                                                                                                                                                                                                                        footerLayout,
                                                                                                                                                                                                                                                                        footerDivider,
                                                                                                                                                                                                                                                                        footerIcon,
                                                                                                                                                                                                                                                                        footerTitle,
                                                                                                                                                                                                                                                                        footerValue,
                                                                                                                                                                                                                                                                        bottomLayout,
                                                                                                                                                                                                                                                                        bottomButton,
                                                                                                                                                                                                                                                                        bottomIcon,
                                                                                                                                                                                                                                                                        bottomText,
                                                                                                                                                                                                                                                                        bottomLabel);
                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                }
                                                                                                                                                                                                                            }
                                                                                                                                                                                                                        }
                                                                                                                                                                                                                    }
                                                                                                                                                                                                                }
                                                                                                                                                                                                            }
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, since the success path returns from inside the
        // nest. getResourceName turns the numeric id into its full package:type/entry name. It
        // throws Resources.NotFoundException if the id is not in the resources of root's context.
        String missingId = root.getResources().getResourceName(viewId);
        // A missing required view is reported as NullPointerException. Callers that want to handle
        // it must catch that exception, because bind never returns null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Narrows ViewBinding's View return type to CoordinatorLayout, returning the root given to
     * bind or inflate.
     */
    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
