/*
 * Binds the form layout, a ConstraintLayout root, to twenty-five typed child views. These are logo
 * and avatar images, a ScrollView, name, email and phone rows with their inputs and icons, an
 * address row, a photo container, a notes row, a footer and two dividers. bind looks every child
 * up by resource id in one fixed sequence and constructs the binding only when all twenty-five are
 * found; otherwise a NullPointerException reports the first missing id. The two inflate methods
 * inflate LayoutIds.form, optionally attach it, and delegate to bind, so views inflated here and
 * elsewhere get the same validation. Fields are final and assigned once.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;

import res.LayoutIds;
import app.res.ResourceIds;
import androidx.viewbinding.ViewBindings;

/**
 * Construction is only possible through bind, so callers may use any field without null checks.
 */
public final class FormBinding3 implements ViewBinding {

    public final ImageView avatar;
    public final TextView emailLabel;
    public final MaterialButton saveButton;
    /**
     * Filled from the id ResourceIds.formScrollView, not an id named scrollView.
     */
    public final ScrollView scrollView;
    public final ImageView emailIcon;
    public final EditText nameInput;
    public final TextView nameValue;
    public final LinearLayout nameRow;
    public final TextView phoneLabel;
    public final ImageView phoneIcon;
    public final EditText phoneInput;
    public final LinearLayout emailRow;
    public final TextView nameLabel;
    public final LinearLayout notesRow;
    public final MaterialDivider notesDivider;
    /**
     * Typed as plain View because bind looks it up without a cast, so any view class with that id
     * is accepted.
     */
    public final View spacer;
    public final ImageView noteIcon;
    public final LinearLayout footerRow;
    public final TextView footerTitle;
    public final TextView footerBody;
    public final TextView footerHint;
    public final MaterialDivider footerDivider;
    public final LinearLayout addressRow;

    /**
     * photoContainer and logo are declared apart from the other fields but are set and checked
     * exactly like them.
     */
    public final FrameLayout photoContainer;
    public final ImageView logo;

    /**
     * Returned by getRoot; it is rootView cast to ConstraintLayout in bind.
     */
    private final ConstraintLayout root;

    /**
     * After the root come twenty-five parameters in bind's lookup order. Many share a type: seven
     * are TextView, five ImageView, five LinearLayout and two EditText. A swapped pair would still
     * compile, so check names when editing the call in bind.
     */
    private FormBinding3(ConstraintLayout root, ImageView logo, ScrollView scrollView, ImageView avatar, LinearLayout nameRow, TextView nameLabel, TextView nameValue,
                                TextView emailLabel, MaterialButton saveButton, ImageView emailIcon, EditText nameInput, LinearLayout emailRow, TextView phoneLabel, ImageView phoneIcon, EditText phoneInput
            , LinearLayout addressRow, FrameLayout photoContainer, LinearLayout notesRow, MaterialDivider notesDivider, View spacer, ImageView noteIcon, LinearLayout footerRow,
                                TextView footerTitle, TextView footerBody, TextView footerHint, MaterialDivider footerDivider) {
        this.root = root;
        this.logo = logo;
        this.scrollView = scrollView;
        this.avatar = avatar;
        this.nameRow = nameRow;
        this.nameLabel = nameLabel;
        this.nameValue = nameValue;
        this.emailLabel = emailLabel;
        this.saveButton = saveButton;
        this.emailIcon = emailIcon;
        this.nameInput = nameInput;
        this.emailRow = emailRow;
        this.phoneLabel = phoneLabel;
        this.phoneIcon = phoneIcon;
        this.phoneInput = phoneInput;
        this.addressRow = addressRow;
        this.photoContainer = photoContainer;
        this.notesRow = notesRow;
        this.notesDivider = notesDivider;
        this.spacer = spacer;
        this.noteIcon = noteIcon;
        this.footerRow = footerRow;
        this.footerTitle = footerTitle;
        this.footerBody = footerBody;
        this.footerHint = footerHint;
        this.footerDivider = footerDivider;
    }

    /**
     * rootView must be this layout's ConstraintLayout root. The lookups search below it, and the
     * final cast fails for any other root type even when every child is found.
     */
    public static FormBinding3 bind(View rootView) {
        // Always holds the id of the lookup being attempted, which is the one the exception names
        // when that lookup yields null.
        int id;
        // The labeled block is left either by the return at the deepest level or by the break at
        // its end.
        missingId:
        {
            // The sequence starts with logo and ends with footerDivider, and the first null stops
            // all later lookups.
            id = ResourceIds.logo;
            ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (logo != null) {
                id = ResourceIds.formScrollView;
                ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
                if (scrollView != null) {
                    id = ResourceIds.avatar;
                    ImageView avatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (avatar != null) {
                        id = ResourceIds.nameRow;
                        LinearLayout nameRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (nameRow != null) {
                            id = ResourceIds.nameLabel;
                            TextView nameLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (nameLabel != null) {
                                id = ResourceIds.nameValue;
                                TextView nameValue = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (nameValue != null) {
                                    id = ResourceIds.emailLabel;
                                    TextView emailLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (emailLabel != null) {
                                        // saveButton is checked between emailLabel and emailIcon,
                                        // so when both saveButton and emailIcon are absent only
                                        // saveButton is named.
                                        id = ResourceIds.saveButton;
                                        MaterialButton saveButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                        if (saveButton != null) {
                                            id = ResourceIds.emailIcon;
                                            ImageView emailIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                            if (emailIcon != null) {
                                                // Example: if nameInput is missing, nine lookups
                                                // have already succeeded and id equals
                                                // ResourceIds.nameInput. The error names nameInput
                                                // even if phoneInput is missing too, since
                                                // phoneInput is never searched.
                                                id = ResourceIds.nameInput;
                                                EditText nameInput = (EditText) ViewBindings.findChildViewById(rootView, id);
                                                if (nameInput != null) {
                                                    id = ResourceIds.emailRow;
                                                    LinearLayout emailRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (emailRow != null) {
                                                        id = ResourceIds.phoneLabel;
                                                        TextView phoneLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (phoneLabel != null) {
                                                            id = ResourceIds.phoneIcon;
                                                            ImageView phoneIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                            if (phoneIcon != null) {
                                                                id = ResourceIds.phoneInput;
                                                                EditText phoneInput = (EditText) ViewBindings.findChildViewById(rootView, id);
                                                                if (phoneInput != null) {
                                                                    id = ResourceIds.addressRow;
                                                                    LinearLayout addressRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                    if (addressRow != null) {
                                                                        // A view with this id that is not a FrameLayout
                                                                        // makes the cast throw ClassCastException instead of
                                                                        // the missing-view error.
                                                                        id = ResourceIds.photoContainer;
                                                                        FrameLayout photoContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                                        if (photoContainer != null) {
                                                                            id = ResourceIds.notesRow;
                                                                            LinearLayout notesRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                            if (notesRow != null) {
                                                                                id = ResourceIds.notesDivider;
                                                                                MaterialDivider notesDivider = (MaterialDivider) ViewBindings.findChildViewById(rootView, id);
                                                                                if (notesDivider != null) {
                                                                                    id = ResourceIds.spacer;
                                                                                    // No cast here, since the field is a plain View; any
                                                                                    // non-null view with this id passes.
                                                                                    View spacer = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (spacer != null) {
                                                                                        id = ResourceIds.noteIcon;
                                                                                        ImageView noteIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (noteIcon != null) {
                                                                                            id = ResourceIds.footerRow;
                                                                                            LinearLayout footerRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (footerRow != null) {
                                                                                                id = ResourceIds.footerTitle;
                                                                                                TextView footerTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (footerTitle != null) {
                                                                                                    id = ResourceIds.footerBody;
                                                                                                    TextView footerBody = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (footerBody != null) {
                                                                                                        id = ResourceIds.footerHint;
                                                                                                        TextView footerHint = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (footerHint != null) {
                                                                                                            // Twenty-fifth and last lookup; after it the
                                                                                                            // constructor has every argument it needs.
                                                                                                            id = ResourceIds.footerDivider;
                                                                                                            MaterialDivider footerDivider = (MaterialDivider) ViewBindings.findChildViewById(rootView, id);
                                                                                                            // Arguments match the constructor's parameter order,
                                                                                                            // which is this lookup order.
                                                                                                            if (footerDivider != null)
                                                                                                                return new FormBinding3((ConstraintLayout) rootView, logo, scrollView, avatar, nameRow, nameLabel, nameValue, emailLabel, saveButton, emailIcon, nameInput, emailRow, phoneLabel, phoneIcon, phoneInput, addressRow, photoContainer, notesRow, notesDivider, spacer, noteIcon, footerRow, footerTitle, footerBody, footerHint, footerDivider);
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
            // Only reached after some lookup returned null; control leaves the block for the
            // throw.
            break missingId;
        }
        // Turns the failed id into its resource name for the message. The exception type is
        // NullPointerException even though nothing was dereferenced.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static FormBinding3 inflate(LayoutInflater inflater) {
        // With no parent, the root's layout attributes are not turned into layout params and the
        // view stays detached.
        return inflate(inflater, null, false);
    }

    public static FormBinding3 inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false even when attachToParent is true, so parent only supplies layout
        // params here and the add happens below.
        View root = inflater.inflate(LayoutIds.form, parent, false);
        if (attachToParent) {
            // Needs a non-null parent. The view joins parent before bind runs, so if bind then
            // throws, the incomplete form stays attached.
            parent.addView(root);
        }
        // Validates the freshly inflated tree; a layout missing any of the twenty-five ids fails
        // here.
        return bind(root);
    }

    /**
     * Covariant override, so callers get a ConstraintLayout without casting.
     */
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
