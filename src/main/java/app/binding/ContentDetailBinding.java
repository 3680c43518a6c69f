/*
 * Binds the detail-screen layout: a LinearLayout root with an image, a header title and subtitle,
 * a divider, an action button, a description, a nested LinearLayout container and a footer with a
 * button, a label and a text. bind resolves all ten children in a fixed order and returns an
 * instance only if every one is found. The no-argument inflate builds a detached tree with no
 * parent. Callers read the public fields after inflate or bind and reach the root through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

public final class ContentDetailBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView imageView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final View dividerView;
    public final MaterialButton actionButton;
    public final TextView descriptionText;
    public final LinearLayout containerLayout;
    public final MaterialButton footerButton;
    /**
     * Resolved from the message_text id rather than a footer-specific id, so changes to
     * message_text in the layout affect this field.
     */
    public final TextView footerLabel;
    public final TextView footerText;

    public static ContentDetailBinding bind(View rootView) {
        // Updated before each lookup, so after a null result it still names the view whose lookup
        // failed, e.g. header_subtitle when the image and title were found.
        int id;
        id = ResourceIds.image_view;
        ImageView imageView2 = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (imageView2 != null) {
            id = ResourceIds.header_title;
            TextView titleText2 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleText2 != null) {
                id = ResourceIds.header_subtitle;
                TextView subtitleText2 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (subtitleText2 != null) {
                    id = ResourceIds.divider;
                    // The divider is kept as a plain View, so no cast is applied and a view of any
                    // type with this id is accepted.
                    View dividerView2 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (dividerView2 != null) {
                        id = ResourceIds.action_button;
                        MaterialButton actionButton2 = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (actionButton2 != null) {
                            id = ResourceIds.description_text;
                            TextView descriptionText2 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if (descriptionText2 != null) {
                                id = ResourceIds.container_layout;
                                LinearLayout containerLayout2 = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                if (containerLayout2 != null) {
                                    id = ResourceIds.footer_button;
                                    MaterialButton footerButton2 = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                    if (footerButton2 != null) {
                                        id = ResourceIds.message_text;
                                        TextView footerLabel2 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                        if (footerLabel2 != null) {
                                            id = ResourceIds.footer_text;
                                            TextView footerText2 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                            if (footerText2 != null) {
                                                // The cast of rootView to LinearLayout throws
                                                // ClassCastException if bind is given a root of
                                                // another type, even when all children were found.
                                                return new ContentDetailBinding((LinearLayout) rootView, imageView2, titleText2, subtitleText2, dividerView2, actionButton2, descriptionText2, containerLayout2, footerButton2, footerLabel2, footerText2);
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
        // Reached only when some lookup returned null; getResourceName turns the stored id into
        // its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static ContentDetailBinding inflate(LayoutInflater inflater) {
        // Passes a null parent and false, so the root gets no parent-derived layout params and is
        // not attached.
        return inflate(inflater, null, false);
    }

    public static ContentDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached and attaches manually only when asked; parent must then be non-null,
        // because addView is called on it.
        View root = inflater.inflate(ResourceIdsPrimary.content_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Only bind calls this constructor, after every argument has been null-checked.
     */
    private ContentDetailBinding(LinearLayout rootView2, ImageView imageView2, TextView titleText2, TextView subtitleText2, View dividerView2, MaterialButton actionButton2, TextView descriptionText2, LinearLayout containerLayout2, MaterialButton footerButton2, TextView footerLabel2, TextView footerText2) {
        this.rootView = rootView2;
        this.imageView = imageView2;
        this.titleText = titleText2;
        this.subtitleText = subtitleText2;
        this.dividerView = dividerView2;
        this.actionButton = actionButton2;
        this.descriptionText = descriptionText2;
        this.containerLayout = containerLayout2;
        this.footerButton = footerButton2;
        this.footerLabel = footerLabel2;
        this.footerText = footerText2;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
