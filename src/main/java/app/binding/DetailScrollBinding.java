/*
 * Binds the detail screen layout: two lists, two scroll containers, header and footer text, a
 * divider and an included sub-layout, all of which must be present. inflate builds the layout and
 * passes its root to bind. bind fetches the views one at a time in a fixed order and builds the
 * binding only when every one is found; otherwise it throws, naming the first missing id. The
 * included sub-layout gets its own RelativeLayoutBinding built from the include's root view, so
 * its children are reached through includedBinding. The root must be a ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.R;
import androidx.viewbinding.ViewBindings;

public final class DetailScrollBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final RecyclerView chipList;

    public final RecyclerView commentList;

    public final NestedScrollView contentScroll;

    public final View divider;

    public final TextView footerText;

    public final TextView headerText;

    public final RelativeLayoutBinding includedBinding;

    public final HorizontalScrollView tagScroll;

    private DetailScrollBinding(ConstraintLayout rootView, RecyclerView chipList,
            RecyclerView commentList, NestedScrollView contentScroll, View divider,
            TextView footerText, TextView headerText, RelativeLayoutBinding includedBinding,
            HorizontalScrollView tagScroll) {
        this.rootView = rootView;
        this.chipList = chipList;
        this.commentList = commentList;
        this.contentScroll = contentScroll;
        this.divider = divider;
        this.footerText = footerText;
        this.headerText = headerText;
        this.includedBinding = includedBinding;
        this.tagScroll = tagScroll;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static DetailScrollBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with the parent but without attaching lets the parent's layout parameters
        // apply to the root. The root is attached afterwards only on request, so a true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.detail_scroll, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DetailScrollBinding bind(View rootView) {
        // Each lookup keeps its id so that a missing view can be reported by name.
        int id;
        // When the block ends through the break, id still holds the last id tried, which is the
        // first one not found. The views are checked in the order below, so that order decides
        // which name appears in the error when several views are absent.
        missingId: {
            id = R.id.chip_list;
            RecyclerView chipList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (chipList != null) {
                id = R.id.header_text;
                TextView headerText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (headerText != null) {
                    id = R.id.tag_scroll;
                    HorizontalScrollView tagScroll = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
                    if (tagScroll != null) {
                        id = R.id.detail_divider;
                        View divider = ViewBindings.findChildViewById(rootView, id);
                        if (divider != null) {
                            id = R.id.content_scroll;
                            NestedScrollView contentScroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
                            if (contentScroll != null) {
                                id = R.id.comment_list;
                                RecyclerView commentList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                if (commentList != null) {
                                    id = R.id.footer_text;
                                    TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (footerText != null) {
                                        id = R.id.detail_include;
                                        // The included layout is looked up by the id on its
                                        // include tag, and it is bound only after all the other
                                        // views are found. If its root is absent, control falls
                                        // through to the error naming detail_include.
                                        View includedView = ViewBindings.findChildViewById(rootView, id);
                                        RelativeLayoutBinding includedBinding;
                                        if (includedView != null) {
                                            includedBinding = RelativeLayoutBinding.bind(includedView);
                                            // The arguments follow the constructor's parameter
                                            // order, not the lookup order, so reordering either
                                            // one means the positions here must be matched again.
                                            return new DetailScrollBinding((ConstraintLayout) rootView, chipList, commentList, contentScroll, divider, footerText, headerText, includedBinding, tagScroll);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
