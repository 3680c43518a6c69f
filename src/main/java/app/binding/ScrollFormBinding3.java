/*
 * Wraps a scrolling form layout as a view binding. inflate builds the tree under a ScrollView
 * root, and bind resolves an included toolbar plus thirteen child views by resource id into public
 * final fields. The toolbar's root is passed to ContentLayoutBinding.bind, so that class binds the
 * toolbar's children and exposes them as a nested binding. Lookups run in a fixed order, and the
 * first missing id ends bind with a NullPointerException naming it. An instance therefore exists
 * only when every view was found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIdsPrimary;
import app.res.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class ScrollFormBinding3 implements ViewBinding {
    /**
     * Private; callers reach it through getRoot, which returns it typed as ScrollView.
     */
    private final ScrollView rootScroll;

    /**
     * A nested binding, not a view: the toolbar's children are read through its fields.
     */
    public final ContentLayoutBinding toolbar;
    public final LinearLayout contentRow;
    public final TextView titleText;
    public final TextView subtitleText;
    public final View topDivider;
    public final View bottomDivider;
    public final TextView valueText;
    public final ImageView iconImage;
    public final TextView labelText;
    public final TextView detailText;
    public final Space gapSpace;
    public final ImageView thumbnail;
    public final ConstraintLayout bodyLayout;
    public final TextView footerText;

    private ScrollFormBinding3(ScrollView rootScroll, ContentLayoutBinding toolbar, LinearLayout contentRow, TextView titleText, TextView subtitleText, View topDivider, View bottomDivider, TextView valueText, ImageView iconImage, TextView labelText, TextView detailText, Space gapSpace, ImageView thumbnail, ConstraintLayout bodyLayout, TextView footerText) {
        this.rootScroll = rootScroll;
        this.toolbar = toolbar;
        this.contentRow = contentRow;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.valueText = valueText;
        this.iconImage = iconImage;
        this.labelText = labelText;
        this.detailText = detailText;
        this.gapSpace = gapSpace;
        this.thumbnail = thumbnail;
        this.bodyLayout = bodyLayout;
        this.footerText = footerText;
    }

    @Override
    public ScrollView getRoot() {
        return rootScroll;
    }

    public static ScrollFormBinding3 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached, so a non-null parent still supplies layout params, then attaches once
        // by hand. With attachToParent true, parent must not be null.
        View root = inflater.inflate(ResourceIdsPrimary.scroll_form3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScrollFormBinding3 bind(View rootView) {
        // id is reassigned before every lookup, so at the final throw it names the first view not
        // found. If topDivider is absent, for instance, id holds scroll_form3_top_divider and the
        // nine lookups after it never run.
        int id = ResourceIds.scroll_form3_toolbar;
        View toolbarView = ViewBindings.findChildViewById(rootView, id);
        if (toolbarView != null) {
            // This call runs before any other lookup here, so any exception it throws for the
            // toolbar's own children propagates before contentRow is checked.
            ContentLayoutBinding toolbar = ContentLayoutBinding.bind(toolbarView);
            id = ResourceIds.scroll_form3_content_row;
            LinearLayout contentRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentRow != null) {
                id = ResourceIds.scroll_form3_title_text;
                TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (titleText != null) {
                    id = ResourceIds.scroll_form3_subtitle_text;
                    TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (subtitleText != null) {
                        id = ResourceIds.scroll_form3_top_divider;
                        // Both dividers are kept as plain Views with no cast, so any view class is
                        // accepted under these ids and only presence is checked.
                        View topDivider = ViewBindings.findChildViewById(rootView, id);
                        if (topDivider != null) {
                            id = ResourceIds.scroll_form3_bottom_divider;
                            View bottomDivider = ViewBindings.findChildViewById(rootView, id);
                            if (bottomDivider != null) {
                                id = ResourceIds.scroll_form3_value_text;
                                TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (valueText != null) {
                                    id = ResourceIds.scroll_form3_icon_image;
                                    ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                    if (iconImage != null) {
                                        id = ResourceIds.scroll_form3_label_text;
                                        TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (labelText != null) {
                                            id = ResourceIds.scroll_form3_detail_text;
                                            TextView detailText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (detailText != null) {
                                                id = ResourceIds.scroll_form3_gap_space;
                                                // Cast to android.widget.Space, so the view under
                                                // this id must be that class. A view of another
                                                // class throws ClassCastException, not the
                                                // missing-view message.
                                                Space gapSpace = (Space) ViewBindings.findChildViewById(rootView, id);
                                                if (gapSpace != null) {
                                                    id = ResourceIds.scroll_form3_thumbnail;
                                                    ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                    if (thumbnail != null) {
                                                        id = ResourceIds.scroll_form3_body_layout;
                                                        // bodyLayout is a ConstraintLayout found below the
                                                        // root and is bound like any other child; these
                                                        // lookups never match the root itself.
                                                        ConstraintLayout bodyLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (bodyLayout != null) {
                                                            id = ResourceIds.scroll_form3_footer_text;
                                                            TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (footerText != null) {
                                                                // Reached only when all fourteen lookups succeeded.
                                                                // Casting rootView to ScrollView is the last check,
                                                                // so a root of another class fails here with
                                                                // ClassCastException.
                                                                return new ScrollFormBinding3((ScrollView) rootView, toolbar, contentRow, titleText, subtitleText, topDivider, bottomDivider, valueText, iconImage, labelText, detailText, gapSpace, thumbnail, bodyLayout, footerText);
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
        // Shared exit for every failed check. getResourceName turns the value left in id into its
        // package:type/name text for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
