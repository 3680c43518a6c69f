package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.res.AppResourceIds;
import app.views.ViewFinder;
import com.google.android.material.button.MaterialButton;

/**
 * View binding for the receipt list screen: guidelines, two lists, scroll containers, texts, an
 * action button and an included layout.
 */
public final class ReceiptListBinding implements ViewBinding {

    private final ConstraintLayout rootLayout;

    public final Guideline guidelineTop;

    public final Guideline guidelineBottom;
    public final Guideline guidelineStart;

    public final Guideline guidelineEnd;

    public final RecyclerView itemList;

    public final HorizontalScrollView tabScrollView;

    public final ImageView messageImage;

    public final MaterialButton actionButton;

    public final NestedScrollView nestedScrollView;
    public final RelativeLayoutBinding includedLayout;

    public final ConstraintLayout contentLayout;

    public final RecyclerView secondaryList;

    public final ScrollView scrollView;

    public final TextView headerText;

    public final TextView summaryText;

    public final TextView messageText;

    public final TextView footerText;

    public final View divider;

    /**
     * The parameter order differs from the field order. Several parameters share a type, so a
     * mismatch against bind would compile but wire up the wrong views.
     */
    private ReceiptListBinding(ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, Guideline guideline, Guideline guideline2, TextView textView, TextView textView2, RecyclerView recyclerView, HorizontalScrollView horizontalScrollView, Guideline guideline3, Guideline guideline4, View view, MaterialButton materialButton, NestedScrollView nestedScrollView, ScrollView scrollView, TextView textView3, ImageView imageView, RecyclerView recyclerView2, TextView textView4, RelativeLayoutBinding relativeLayoutBinding) {
        this.rootLayout = constraintLayout;
        this.contentLayout = constraintLayout2;
        this.guidelineTop = guideline;
        this.guidelineBottom = guideline2;
        this.headerText = textView;
        this.summaryText = textView2;
        this.itemList = recyclerView;
        this.tabScrollView = horizontalScrollView;
        this.guidelineStart = guideline3;
        this.guidelineEnd = guideline4;
        this.divider = view;
        this.actionButton = materialButton;
        this.nestedScrollView = nestedScrollView;
        this.scrollView = scrollView;
        this.messageText = textView3;
        this.messageImage = imageView;
        this.secondaryList = recyclerView2;
        this.footerText = textView4;
        this.includedLayout = relativeLayoutBinding;
    }

    /**
     * All eighteen children are required. The lookups stop at the first null, and i keeps that id
     * for the exception message.
     */
    public static ReceiptListBinding bind(View view) {
        int i = AppResourceIds.ResourceIds.receipt_list_content_layout;
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewFinder.findChildViewById(view, i);
        if (constraintLayout != null) {
            i = AppResourceIds.ResourceIds.receipt_list_guideline_top;
            Guideline guideline = (Guideline) ViewFinder.findChildViewById(view, i);
            if (guideline != null) {
                i = AppResourceIds.ResourceIds.receipt_list_guideline_bottom;
                Guideline guideline2 = (Guideline) ViewFinder.findChildViewById(view, i);
                if (guideline2 != null) {
                    i = AppResourceIds.ResourceIds.receipt_list_header_text;
                    TextView textView = (TextView) ViewFinder.findChildViewById(view, i);
                    if (textView != null) {
                        i = AppResourceIds.ResourceIds.receipt_list_summary_text;
                        TextView textView2 = (TextView) ViewFinder.findChildViewById(view, i);
                        if (textView2 != null) {
                            i = AppResourceIds.ResourceIds.receipt_list_item_list;
                            RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(view, i);
                            if (recyclerView != null) {
                                i = AppResourceIds.ResourceIds.receipt_list_tab_scroll_view;
                                HorizontalScrollView horizontalScrollView = (HorizontalScrollView) ViewFinder.findChildViewById(view, i);
                                if (horizontalScrollView != null) {
                                    i = AppResourceIds.ResourceIds.receipt_list_guideline_start;
                                    Guideline guideline3 = (Guideline) ViewFinder.findChildViewById(view, i);
                                    if (guideline3 != null) {
                                        i = AppResourceIds.ResourceIds.receipt_list_guideline_end;
                                        Guideline guideline4 = (Guideline) ViewFinder.findChildViewById(view, i);
                                        if (guideline4 != null) {
                                            i = AppResourceIds.ResourceIds.receipt_list_divider;
                                            // Kept as a plain View, so the divider's type in the
                                            // layout doesn't matter.
                                            View dividerView = ViewFinder.findChildViewById(view, i);
                                            if (dividerView != null) {
                                                i = AppResourceIds.ResourceIds.receipt_list_action_button;
                                                MaterialButton materialButton = (MaterialButton) ViewFinder.findChildViewById(view, i);
                                                if (materialButton != null) {
                                                    i = AppResourceIds.ResourceIds.receipt_list_nested_scroll_view;
                                                    NestedScrollView nestedScrollView = (NestedScrollView) ViewFinder.findChildViewById(view, i);
                                                    if (nestedScrollView != null) {
                                                        i = AppResourceIds.ResourceIds.receipt_list_scroll_view;
                                                        ScrollView scrollView = (ScrollView) ViewFinder.findChildViewById(view, i);
                                                        if (scrollView != null) {
                                                            i = AppResourceIds.ResourceIds.receipt_list_message_text;
                                                            TextView textView3 = (TextView) ViewFinder.findChildViewById(view, i);
                                                            if (textView3 != null) {
                                                                i = AppResourceIds.ResourceIds.receipt_list_message_image;
                                                                ImageView imageView = (ImageView) ViewFinder.findChildViewById(view, i);
                                                                if (imageView != null) {
                                                                    i = AppResourceIds.ResourceIds.receipt_list_secondary_list;
                                                                    RecyclerView recyclerView2 = (RecyclerView) ViewFinder.findChildViewById(view, i);
                                                                    if (recyclerView2 != null) {
                                                                        i = AppResourceIds.ResourceIds.receipt_list_footer_text;
                                                                        TextView textView4 = (TextView) ViewFinder.findChildViewById(view, i);
                                                                        if (textView4 != null) {
                                                                            i = AppResourceIds.ResourceIds.receipt_list_included_layout;
                                                                            // The included layout is found as a plain view and
                                                                            // then bound as a RelativeLayoutBinding.
                                                                            View includedView = ViewFinder.findChildViewById(view, i);
                                                                            if (includedView != null) {
                                                                                // The root must be a ConstraintLayout. The included
                                                                                // view's own children are checked inside
                                                                                // RelativeLayoutBinding.bind.
                                                                                return new ReceiptListBinding((ConstraintLayout) view, constraintLayout, guideline, guideline2, textView, textView2, recyclerView, horizontalScrollView, guideline3, guideline4, dividerView, materialButton, nestedScrollView, scrollView, textView3, imageView, recyclerView2, textView4, RelativeLayoutBinding.bind(includedView));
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
        // Reached only after a failed lookup, so the resource name belongs to the missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ReceiptListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflated detached and added only when z is true, so bind gets the list's root. z true
        // needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(AppResourceIds.ResourceIdsPrimary.receipt_list, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootLayout;
    }
}
