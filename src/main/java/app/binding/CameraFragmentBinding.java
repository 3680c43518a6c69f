/*
 * Wraps the camera screen's inflated layout and hands out typed references to its views. inflate
 * builds the layout from ResourceIdsPrimary.fragment_camera and passes the root to bind. bind
 * looks up each view by ID and wraps the two included sub-layouts in their own bindings; only then
 * does it build the instance through the private constructor. Four spacer views may be absent and
 * stay null. Every other lookup is required, and the first one not found stops binding with a
 * NullPointerException naming that ID. All fields are final, so a binding stays tied to the view
 * tree it was built from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.internal.CheckableImageButton;

import net.obsavan.android.view.CameraOverlayView;

/**
 * Instances come only from bind or inflate, since the constructor is private.
 */
public final class CameraFragmentBinding implements ViewBinding {
    /**
     * Root of the bound tree; bind casts the passed view to ConstraintLayout, and getRoot returns
     * it.
     */
    private final ConstraintLayout rootView;
    /**
     * A binding over the included_top sub-layout rather than a raw view, so that layout's children
     * are reached through this object.
     */
    public final ButtonBaseBinding includedTop;

    /**
     * May be null, because bind does not require top_spacer; the same holds for leftSpace,
     * rightSpace and bottomSpace below.
     */
    public final View topSpacer;

    public final Space leftSpace;

    public final Space rightSpace;

    public final Space bottomSpace;

    /**
     * A binding over the included_bottom sub-layout, built by ReceiptSettingBinding.bind.
     */
    public final ReceiptSettingBinding includedBottom;

    public final FrameLayout previewContainer;

    public final CheckableImageButton flashButton;

    public final Guideline guideline;

    public final CheckableImageButton switchCameraButton;

    public final ImageView focusImage;

    public final CameraOverlayView overlayView;

    public final PreviewView previewView;

    public final TextView statusText;

    public final TextView hintText;

    public final LinearLayout controlsLayout;

    /**
     * Only stores its arguments; all lookup and null checking happens in bind before this runs.
     */
    private CameraFragmentBinding(
        ConstraintLayout rootView,
        ButtonBaseBinding includedTop,
        View topSpacer,
        Space leftSpace,
        Space rightSpace,
        Space bottomSpace,
        ReceiptSettingBinding includedBottom,
        FrameLayout previewContainer,
        CheckableImageButton flashButton,
        Guideline guideline,
        CheckableImageButton switchCameraButton,
        ImageView focusImage,
        CameraOverlayView overlayView,
        PreviewView previewView,
        TextView statusText,
        TextView hintText,
        LinearLayout controlsLayout
    ) {
        this.rootView = rootView;
        this.includedTop = includedTop;

        this.topSpacer = topSpacer;

        this.leftSpace = leftSpace;

        this.rightSpace = rightSpace;

        this.bottomSpace = bottomSpace;

        this.includedBottom = includedBottom;

        this.previewContainer = previewContainer;

        this.flashButton = flashButton;

        this.guideline = guideline;

        this.switchCameraButton = switchCameraButton;

        this.focusImage = focusImage;

        this.overlayView = overlayView;

        this.previewView = previewView;

        this.statusText = statusText;

        this.hintText = hintText;

        this.controlsLayout = controlsLayout;
    }

    /**
     * Each required lookup is nested inside the previous lookup's null check, and id is reassigned
     * just before each lookup. When a check fails, id therefore still holds the ID that was not
     * found. Example: if focus_image is absent, the nesting exits with id equal to
     * ResourceIds.focus_image, and the exception message ends with that resource's full name.
     */
    public static CameraFragmentBinding bind(View view) {
        int id = ResourceIds.included_top;

        View includedTop;

        // findChildViewById searches the children of view for the ID and yields null when none
        // matches.
        includedTop = ViewBindings.findChildViewById(view, id);

        if (includedTop != null) {
            // The included view is bound right away, so whatever lookups ButtonBaseBinding.bind
            // performs run before the rest of this layout is checked.
            ButtonBaseBinding includedTopBinding = ButtonBaseBinding.bind(includedTop);

            // Optional views, left null when missing
            View topSpacer = ViewBindings.findChildViewById(view, ResourceIds.top_spacer);

            // A null result casts without error and is kept, but a view of another class under
            // this ID fails with ClassCastException rather than the missing-view error.
            Space leftSpace = (Space) ViewBindings.findChildViewById(view, ResourceIds.left_space);

            Space rightSpace = (Space) ViewBindings.findChildViewById(view, ResourceIds.right_space);

            Space bottomSpace = (Space) ViewBindings.findChildViewById(view, ResourceIds.bottom_space);

            // id is updated only for required views. The optional lookups above leave it at
            // included_top, which can never be reported because that lookup already succeeded.
            id = ResourceIds.included_bottom;

            View includedBottom;

            includedBottom = ViewBindings.findChildViewById(view, id);

            if (includedBottom != null) {
                ReceiptSettingBinding includedBottomBinding = ReceiptSettingBinding.bind(includedBottom);
                id = ResourceIds.preview_container;

                FrameLayout previewContainer;

                previewContainer = (FrameLayout) ViewBindings.findChildViewById(view, id);

                if (previewContainer != null) {
                    id = ResourceIds.flash_button;

                    CheckableImageButton flashButton;

                    flashButton = (CheckableImageButton) ViewBindings.findChildViewById(view, id);

                    if (flashButton != null) {
                        id = ResourceIds.guideline;

                        Guideline guideline;

                        guideline = (Guideline) ViewBindings.findChildViewById(view, id);

                        if (guideline != null) {
                            id = ResourceIds.switch_camera_button;

                            CheckableImageButton switchCameraButton;

                            switchCameraButton = (CheckableImageButton) ViewBindings.findChildViewById(view, id);

                            if (switchCameraButton != null) {
                                id = ResourceIds.focus_image;

                                ImageView focusImage;

                                focusImage = (ImageView) ViewBindings.findChildViewById(view, id);

                                if (focusImage != null) {
                                    id = ResourceIds.overlay_view;

                                    CameraOverlayView overlayView;

                                    overlayView = (CameraOverlayView) ViewBindings.findChildViewById(view, id);

                                    if (overlayView != null) {
                                        id = ResourceIds.preview_view;

                                        PreviewView previewView;

                                        previewView = (PreviewView) ViewBindings.findChildViewById(view, id);

                                        if (previewView != null) {
                                            id = ResourceIds.status_text;

                                            TextView statusText;

                                            statusText = (TextView) ViewBindings.findChildViewById(view, id);

                                            if (statusText != null) {
                                                id = ResourceIds.hint_text;

                                                TextView hintText;

                                                hintText = (TextView) ViewBindings.findChildViewById(view, id);

                                                if (hintText != null) {
                                                    id = ResourceIds.controls_layout;

                                                    LinearLayout controlsLayout;

                                                    controlsLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);

                                                    if (controlsLayout != null) {
                                                        // The root cast runs only once every required view
                                                        // is found; a root that is not a ConstraintLayout
                                                        // throws ClassCastException here.
                                                        return new CameraFragmentBinding(
                                                            (ConstraintLayout) view,
                                                            includedTopBinding,
                                                            topSpacer,
                                                            leftSpace,
                                                            rightSpace,
                                                            bottomSpace,
                                                            includedBottomBinding,
                                                            previewContainer,
                                                            flashButton,
                                                            guideline,
                                                            switchCameraButton,
                                                            focusImage,
                                                            overlayView,
                                                            previewView,
                                                            statusText,
                                                            hintText,
                                                            controlsLayout
                                                        );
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
        // Reached only when a required lookup returns null; getResourceName turns the numeric id
        // into its full package:type/entry name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates with attachToParent false and then adds the root by hand, so a non-null parent
     * still supplies layout params during inflation. parent must be non-null when attachToParent
     * is true, because addView is called on it.
     */
    public static CameraFragmentBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(ResourceIdsPrimary.fragment_camera, parent, false);

        if (attachToParent) {
            parent.addView(rootView);
        }

        // bind runs on the freshly inflated root whether or not it was attached.
        return bind(rootView);
    }

    /**
     * Returns the same ConstraintLayout captured by bind, typed narrowly so callers avoid a cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
