/*
 * Binds the point_detail_breakdown layout: inflate inflates it, and bind finds five required
 * children by id under a FrameLayout root. The lookups run in a fixed order through nested null
 * checks. The first missing view ends the chain, and its id, held in one shared local, is named in
 * the thrown exception.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

/**
 * View binding for the point detail breakdown page: the total points, the link to the point's
 * official site and the list of its breakdown under a header.
 */
public final class ListDetailBinding2 implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final NestedScrollView scrollView;

    /**
     * Holds the view with id point_detail_breakdown_total_points.
     */
    @NonNull
    public final TextView fourthLabel;

    /**
     * Holds the view with id point_detail_breakdown_official_site.
     */
    @NonNull
    public final TextView firstLabel;

    @NonNull
    public final TextView pointDetailBreakdownListHeaderTitle;

    @NonNull
    public final RecyclerView recyclerView;

    private ListDetailBinding2(@NonNull FrameLayout rootView, @NonNull NestedScrollView scrollView,
                               @NonNull TextView fourthLabel, @NonNull TextView firstLabel,
                               @NonNull TextView pointDetailBreakdownListHeaderTitle,
                               @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.scrollView = scrollView;
        this.fourthLabel = fourthLabel;
        this.firstLabel = firstLabel;
        this.pointDetailBreakdownListHeaderTitle = pointDetailBreakdownListHeaderTitle;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListDetailBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // Inflated with attachToParent false so this method decides attachment itself; a non-null
        // parent still supplies layout params for the root.
        View root = inflater.inflate(R.layout.point_detail_breakdown, parent, false);
        // A null parent with attachToParent true fails here with a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListDetailBinding2 bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when a check fails it still holds the id that
        // was just tried.
        int id = R.id.point_detail_breakdown_scroll_view;
        NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
        if (scrollView != null) {
            id = R.id.point_detail_breakdown_total_points;
            TextView fourthLabel = ViewBindings.findChildViewById(rootView, id);
            if (fourthLabel != null) {
                id = R.id.point_detail_breakdown_official_site;
                TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
                if (firstLabel != null) {
                    id = R.id.point_detail_breakdown_list_header_title;
                    TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
                    if (headerTitle != null) {
                        id = R.id.point_detail_breakdown_list;
                        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                        if (recyclerView != null) {
                            return new ListDetailBinding2((FrameLayout) rootView, scrollView, fourthLabel,
                                    firstLabel, headerTitle, recyclerView);
                        }
                    }
                }
            }
        }
        // Reached only through a failed check. For example, if the official site view is absent,
        // id equals point_detail_breakdown_official_site and getResourceName gives its full name
        // for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
