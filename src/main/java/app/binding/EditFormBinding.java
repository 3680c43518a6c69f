/*
 * Wraps the edit form layout as a view binding. inflate builds the tree from the layout resource,
 * and bind resolves thirty-one child views by resource id into public final fields; the root stays
 * private behind getRoot. bind checks the views one at a time in a fixed order and stops at the
 * first one it cannot find, throwing a NullPointerException that names that id. A binding is
 * therefore only built when every field is non-null. Callers inflate once, then read the fields
 * directly.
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

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class EditFormBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, whose covariant return type gives callers a
     * ConstraintLayout without a cast.
     */
    private final ConstraintLayout rootLayout;

    public final ImageView backImage;
    public final ScrollView scrollView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final ImageView iconImage;
    public final LinearLayout headerRow;
    public final TextView nameText;
    public final TextView emailText;
    public final TextView phoneText;
    public final AppCompatImageView avatarImage;
    public final LinearLayout avatarRow;
    public final ImageView closeImage;
    /**
     * Exposed directly, so callers read and edit the input's text through this field; bind never
     * reads or sets any text.
     */
    public final EditText nameInput;
    public final LinearLayout nameRow;
    public final TextView nameError;
    public final ImageView searchImage;
    public final EditText searchInput;
    public final LinearLayout searchRow;
    public final FrameLayout cardFrame;
    public final LinearLayout cardRow;
    public final MaterialDivider divider;
    public final FrameLayout buttonFrame;
    public final MaterialButton saveButton;
    public final View spacer;
    public final ImageView deleteImage;
    public final LinearLayout footerRow;
    public final TextView footerTitle;
    public final TextView footerSubtitle;
    public final TextView footerNote;
    public final LinearLayout bottomRow;
    public final View bottomDivider;

    /**
     * Private, so every instance comes from bind, which has already checked that all thirty-one
     * views exist. The constructor only copies references.
     */
    private EditFormBinding(ConstraintLayout rootLayout, ImageView backImage, ScrollView scrollView, TextView titleText, TextView subtitleText, ImageView iconImage, LinearLayout headerRow, TextView nameText, TextView emailText, TextView phoneText, AppCompatImageView avatarImage, LinearLayout avatarRow, ImageView closeImage, EditText nameInput, LinearLayout nameRow, TextView nameError, ImageView searchImage, EditText searchInput, LinearLayout searchRow, FrameLayout cardFrame, LinearLayout cardRow, MaterialDivider divider, FrameLayout buttonFrame, MaterialButton saveButton, View spacer, ImageView deleteImage, LinearLayout footerRow, TextView footerTitle, TextView footerSubtitle, TextView footerNote, LinearLayout bottomRow, View bottomDivider) {
        this.rootLayout = rootLayout;
        this.backImage = backImage;
        this.scrollView = scrollView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.iconImage = iconImage;
        this.headerRow = headerRow;
        this.nameText = nameText;
        this.emailText = emailText;
        this.phoneText = phoneText;
        this.avatarImage = avatarImage;
        this.avatarRow = avatarRow;
        this.closeImage = closeImage;
        this.nameInput = nameInput;
        this.nameRow = nameRow;
        this.nameError = nameError;
        this.searchImage = searchImage;
        this.searchInput = searchInput;
        this.searchRow = searchRow;
        this.cardFrame = cardFrame;
        this.cardRow = cardRow;
        this.divider = divider;
        this.buttonFrame = buttonFrame;
        this.saveButton = saveButton;
        this.spacer = spacer;
        this.deleteImage = deleteImage;
        this.footerRow = footerRow;
        this.footerTitle = footerTitle;
        this.footerSubtitle = footerSubtitle;
        this.footerNote = footerNote;
        this.bottomRow = bottomRow;
        this.bottomDivider = bottomDivider;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Passes a null parent, so the inflater has no parent to build layout params for the root. The
     * root's layout_ attributes from the XML are therefore not applied.
     */
    public static EditFormBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EditFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching even when attachToParent is true. A non-null parent still
        // lets the inflater create matching layout params for the root, and addView afterwards
        // attaches it exactly once. With attachToParent true, parent must not be null.
        View root = inflater.inflate(ResourceIdsPrimary.edit_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the fresh tree in both cases, so a missing view surfaces here as the
        // NullPointerException from bind.
        return bind(root);
    }

    /**
     * Also usable on a tree inflated elsewhere. rootView must be a ConstraintLayout containing
     * every listed id, or the method throws instead of returning a partial binding.
     */
    public static EditFormBinding bind(View rootView) {
        // id is overwritten just before each lookup and never afterwards, so when a null check
        // fails, id holds exactly the missing view. For example, if only nameError is absent, the
        // message names edit_form_name_error and the fourteen views found before it are discarded.
        int id = ResourceIds.edit_form_back_image;
        // ViewBindings.findChildViewById searches the direct children of rootView and their
        // subtrees, not rootView itself, and returns null when rootView is not a ViewGroup.
        // Casting a null result is harmless. A view of the wrong class under this id, though,
        // fails with ClassCastException rather than the missing-view message.
        ImageView backImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        // Each nested check gates the next lookup, so the order of these blocks is the order in
        // which missing views are reported. Reordering them changes which id a caller sees when
        // several views are missing.
        if (backImage != null) {
            id = ResourceIds.edit_form_scroll_view;
            ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scrollView != null) {
                // Lookups do not depend on where a view sits in the tree. Any descendant below a
                // direct child of rootView is found, so ids nested inside scrollView or a row
                // resolve the same way as top-level ones.
                id = ResourceIds.edit_form_title_text;
                TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (titleText != null) {
                    id = ResourceIds.edit_form_subtitle_text;
                    TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (subtitleText != null) {
                        id = ResourceIds.edit_form_icon_image;
                        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (iconImage != null) {
                            // Container views such as headerRow are bound along with the widgets
                            // inside them, so callers can show or hide a whole row through one
                            // field.
                            id = ResourceIds.edit_form_header_row;
                            LinearLayout headerRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (headerRow != null) {
                                id = ResourceIds.edit_form_name_text;
                                TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (nameText != null) {
                                    id = ResourceIds.edit_form_email_text;
                                    TextView emailText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (emailText != null) {
                                        id = ResourceIds.edit_form_phone_text;
                                        TextView phoneText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (phoneText != null) {
                                            id = ResourceIds.edit_form_avatar_image;
                                            // Cast to AppCompatImageView rather than ImageView, so
                                            // the view under this id must be that class or a
                                            // subclass. This is stricter than for the other
                                            // images.
                                            AppCompatImageView avatarImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                            if (avatarImage != null) {
                                                id = ResourceIds.edit_form_avatar_row;
                                                LinearLayout avatarRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                if (avatarRow != null) {
                                                    id = ResourceIds.edit_form_close_image;
                                                    ImageView closeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                    if (closeImage != null) {
                                                        id = ResourceIds.edit_form_name_input;
                                                        // nameInput and searchInput are cast to EditText, so
                                                        // a view of another class under these ids throws
                                                        // ClassCastException here.
                                                        EditText nameInput = (EditText) ViewBindings.findChildViewById(rootView, id);
                                                        if (nameInput != null) {
                                                            id = ResourceIds.edit_form_name_row;
                                                            LinearLayout nameRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                            if (nameRow != null) {
                                                                id = ResourceIds.edit_form_name_error;
                                                                // nameError is required like every other view. Any
                                                                // layout configuration that leaves it out makes bind
                                                                // throw, so it must exist in every configuration of
                                                                // the layout resource.
                                                                TextView nameError = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (nameError != null) {
                                                                    id = ResourceIds.edit_form_search_image;
                                                                    ImageView searchImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (searchImage != null) {
                                                                        id = ResourceIds.edit_form_search_input;
                                                                        EditText searchInput = (EditText) ViewBindings.findChildViewById(rootView, id);
                                                                        if (searchInput != null) {
                                                                            id = ResourceIds.edit_form_search_row;
                                                                            // If an id appears twice in the layout,
                                                                            // findChildViewById returns the first match in child
                                                                            // order, so the field points at that earlier view.
                                                                            LinearLayout searchRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                            if (searchRow != null) {
                                                                                id = ResourceIds.edit_form_card_frame;
                                                                                FrameLayout cardFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                if (cardFrame != null) {
                                                                                    id = ResourceIds.edit_form_card_row;
                                                                                    LinearLayout cardRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (cardRow != null) {
                                                                                        id = ResourceIds.edit_form_divider;
                                                                                        // MaterialDivider comes from the Material Components
                                                                                        // library, so the view under this id must be that
                                                                                        // class for the cast to pass.
                                                                                        MaterialDivider divider = (MaterialDivider) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (divider != null) {
                                                                                            id = ResourceIds.edit_form_button_frame;
                                                                                            FrameLayout buttonFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (buttonFrame != null) {
                                                                                                id = ResourceIds.edit_form_save_button;
                                                                                                // buttonFrame and saveButton are looked up
                                                                                                // separately. saveButton is cast to MaterialButton,
                                                                                                // so the layout must use that class, not a plain
                                                                                                // Button, under this id.
                                                                                                MaterialButton saveButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (saveButton != null) {
                                                                                                    id = ResourceIds.edit_form_spacer;
                                                                                                    // spacer is kept as a plain View with no cast, so
                                                                                                    // any view class under this id is accepted and only
                                                                                                    // its presence is checked.
                                                                                                    View spacer = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (spacer != null) {
                                                                                                        id = ResourceIds.edit_form_delete_image;
                                                                                                        ImageView deleteImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (deleteImage != null) {
                                                                                                            id = ResourceIds.edit_form_footer_row;
                                                                                                            // The footer block, footerRow through bottomDivider,
                                                                                                            // is the last group checked. A missing footer view
                                                                                                            // is only reported once every view above it has been
                                                                                                            // found.
                                                                                                            LinearLayout footerRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (footerRow != null) {
                                                                                                                id = ResourceIds.edit_form_footer_title;
                                                                                                                TextView footerTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (footerTitle != null) {
                                                                                                                    id = ResourceIds.edit_form_footer_subtitle;
                                                                                                                    TextView footerSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (footerSubtitle != null) {
                                                                                                                        id = ResourceIds.edit_form_footer_note;
                                                                                                                        TextView footerNote = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (footerNote != null) {
                                                                                                                            id = ResourceIds.edit_form_bottom_row;
                                                                                                                            // bottomRow is the thirtieth lookup. Once it and
                                                                                                                            // bottomDivider are found, only the root's class
                                                                                                                            // remains to be checked.
                                                                                                                            LinearLayout bottomRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (bottomRow != null) {
                                                                                                                                id = ResourceIds.edit_form_bottom_divider;
                                                                                                                                // Like spacer, bottomDivider is held as a plain View
                                                                                                                                // and only its presence matters.
                                                                                                                                View bottomDivider = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (bottomDivider != null) {
                                                                                                                                    // Reached only when all thirty-one lookups returned
                                                                                                                                    // non-null. The root cast here is the one check on
                                                                                                                                    // rootView's own class, and it runs after every
                                                                                                                                    // child lookup has succeeded.
                                                                                                                                    return new EditFormBinding((ConstraintLayout) rootView, backImage, scrollView, titleText, subtitleText, iconImage, headerRow, nameText, emailText, phoneText, avatarImage, avatarRow, closeImage, nameInput, nameRow, nameError, searchImage, searchInput, searchRow, cardFrame, cardRow, divider, buttonFrame, saveButton, spacer, deleteImage, footerRow, footerTitle, footerSubtitle, footerNote, bottomRow, bottomDivider);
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
        // Reached from any failed check. getResourceName turns the numeric id into its
        // package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
