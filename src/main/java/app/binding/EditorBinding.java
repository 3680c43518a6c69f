/*
 * Data binding for the item editor layout. It holds the layout's views plus a DetailState variable
 * that a subclass binds through setEditorState. The named getters return existing fields under the
 * names of their roles in the editor, so the same view object can be reached both by field and by
 * getter. The concrete class is the one that inflateInternal chooses for R.layout.editor.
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

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;

import app.R;
import onboarding.course.model.DetailState;

public abstract class EditorBinding extends androidx.databinding.ViewDataBinding {
    public final ImageView badgeView;

    public final LinearLayout actionLayout;

    public final RelativeLayout bottomLayout;

    public final ImageButton closeButton;

    public final TextView counterText;

    public final View divider;

    public final RelativeLayout footerLayout;

    public final FrameLayout frameContainer;

    public final RelativeLayout headerLayout;

    public final TextView hintText;

    public final ImageView iconView;

    public final LinearLayout infoLayout;

    public final TextView captionText;

    public final EditText bodyInput;

    public final ScrollView scrollView;

    protected DetailState editorState;

    public final MaterialButton saveButton;

    public final ChipGroup tagGroup;

    public final View separator;

    public final Toolbar toolbar;

    public final EditText nameInput;

    public final MaterialButton submitButton;

    public final View spacer;

    public final View rule;

    public final TextView subtitleText;

    public final TextView titleText;

    /**
     * The view parameters come in an order different from the field declarations, and each is
     * matched to its field by name in the assignments below, so callers must pass the views in
     * parameter order.
     */
    protected EditorBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View divider, TextView counterText, FrameLayout frameContainer, View separator,
            ImageView badgeView, TextView hintText, LinearLayout actionLayout, TextView captionText,
            TextView subtitleText, ImageButton closeButton, RelativeLayout bottomLayout,
            RelativeLayout footerLayout, LinearLayout infoLayout, MaterialButton saveButton,
            ChipGroup tagGroup, View spacer, ImageView iconView, EditText bodyInput, View rule,
            TextView titleText, EditText nameInput, MaterialButton submitButton,
            RelativeLayout headerLayout, ScrollView scrollView, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.badgeView = badgeView;
        this.actionLayout = actionLayout;
        this.bottomLayout = bottomLayout;
        this.closeButton = closeButton;
        this.counterText = counterText;
        this.divider = divider;
        this.footerLayout = footerLayout;
        this.frameContainer = frameContainer;
        this.headerLayout = headerLayout;
        this.hintText = hintText;
        this.iconView = iconView;
        this.infoLayout = infoLayout;
        this.captionText = captionText;
        this.bodyInput = bodyInput;
        this.scrollView = scrollView;
        this.saveButton = saveButton;
        this.tagGroup = tagGroup;
        this.separator = separator;
        this.toolbar = toolbar;
        this.nameInput = nameInput;
        this.submitButton = submitButton;
        this.spacer = spacer;
        this.rule = rule;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    /**
     * Returns whatever a subclass stored in editorState, or null before anything has been stored.
     */
    public DetailState getEditorState() {
        return editorState;
    }

    // The receipt item editor (EditReceiptItemFragment) reads these views under the names of their
    // roles in the editor.

    public EditText getItemNameText() {
        // Each getter returns one field, and the pairing of role to field exists only in these
        // getters, so changing a field's view or type also changes what the editor receives under
        // that role.
        return nameInput;
    }

    public EditText getMemoText() {
        return bodyInput;
    }

    public RelativeLayout getEditItemLayout() {
        return bottomLayout;
    }

    public FrameLayout getCalculatorContent() {
        return frameContainer;
    }

    public RelativeLayout getSaveButtonContainer() {
        return headerLayout;
    }

    public View getMask() {
        return rule;
    }

    public ImageButton getDeleteButton() {
        return closeButton;
    }

    public MaterialButton getHashtagEditButton() {
        return saveButton;
    }

    public RelativeLayout getHashtagAddArea() {
        return footerLayout;
    }

    public ChipGroup getHashtagGroup() {
        return tagGroup;
    }

    public abstract void setEditorState(DetailState editorState);

    public static EditorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Falls back to the component registered as default with DataBindingUtil.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static EditorBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent, Object component) {
        // The cast assumes that the binding class registered for R.layout.editor extends
        // EditorBinding; any other class throws ClassCastException here.
        return (EditorBinding) ViewDataBinding.inflateInternal(inflater, R.layout.editor, parent, attachToParent, component);
    }
}
