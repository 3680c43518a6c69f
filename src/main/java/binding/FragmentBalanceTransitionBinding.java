/*
 * View binding for the balance transition layout. inflate builds the view tree and looks up its
 * views once, and the public fields hand them to the page. The root FrameLayout is exposed both as
 * container and through getRoot. The loading view is wrapped in a nested holder.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import net.obsavan.android.R;

/**
 * View binding of the balance transition page (fragment_balance_transition): the transition
 * list over its container, and the loading layout shown until the first result.
 */
public final class FragmentBalanceTransitionBinding implements ViewBinding {
    @NonNull
    public final FrameLayout container;

    @NonNull
    public final RecyclerView transitionList;

    @NonNull
    public final LoadingLayoutBinding loadingLayout;

    @NonNull
    private final FrameLayout rootView;

    /** The loading layout: its progress view. */
    public static final class LoadingLayoutBinding {
        @NonNull
        public final View loadingView;

        /**
         * Only code in this package can create the holder; here, inflate does.
         */
        LoadingLayoutBinding(@NonNull View loadingView) {
            this.loadingView = loadingView;
        }
    }

    private FragmentBalanceTransitionBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView transitionList,
            @NonNull LoadingLayoutBinding loadingLayout) {
        this.rootView = rootView;
        this.container = rootView;
        this.transitionList = transitionList;
        this.loadingLayout = loadingLayout;
    }

    @NonNull
    public static FragmentBalanceTransitionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets layout params that fit it. With
        // attachToParent the root is added afterwards; otherwise the caller attaches it.
        View root = inflater.inflate(R.layout.fragment_balance_transition, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast needs the layout's root to be a FrameLayout. Both views are found by id inside
        // the inflated tree.
        return new FragmentBalanceTransitionBinding((FrameLayout) root, root.findViewById(R.id.transition_list),
                new LoadingLayoutBinding(root.findViewById(R.id.loading_layout)));
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
