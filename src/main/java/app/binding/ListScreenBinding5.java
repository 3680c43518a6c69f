package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;

import net.obsavan.android.view.RecyclerViewFastScroller;

import app.res.AppResourceIds;

/**
 * Base binding for the list_screen layout. The concrete subclass is chosen by the data binding
 * runtime, so callers only see the fields declared here.
 */
public abstract class ListScreenBinding5 extends ViewDataBinding {
    public final Button actionButton;

    public final MaterialButton retryButton;

    public final MaterialButton saveButton;

    public final LinearLayout emptyContainer;

    public final TextView emptyText;

    public final ImageView emptyImage;

    public final TextView titleText;

    public final TextView subtitleText;

    public final LinearLayout errorContainer;

    public final ImageView errorImage;

    public final TextView errorText;

    public final ProgressBar progress;

    public final RecyclerView list;

    public final SwipeRefreshLayout refresh;

    public final MaterialButton loadMoreButton;

    public final RecyclerViewFastScroller fastScroller;

    /**
     * localFieldCount is passed to ViewDataBinding and sets how many observable fields the
     * subclass tracks.
     */
    protected ListScreenBinding5(Object component, View root, int localFieldCount,
            Button actionButton, MaterialButton retryButton, MaterialButton saveButton,
            LinearLayout emptyContainer, TextView emptyText, ImageView emptyImage,
            TextView titleText, TextView subtitleText, LinearLayout errorContainer,
            ImageView errorImage, TextView errorText, ProgressBar progress, RecyclerView list,
            SwipeRefreshLayout refresh, MaterialButton loadMoreButton,
            RecyclerViewFastScroller fastScroller) {
        super(component, root, localFieldCount);
        this.actionButton = actionButton;
        this.retryButton = retryButton;
        this.saveButton = saveButton;
        this.emptyContainer = emptyContainer;
        this.emptyText = emptyText;
        this.emptyImage = emptyImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.errorContainer = errorContainer;
        this.errorImage = errorImage;
        this.errorText = errorText;
        this.progress = progress;
        this.list = list;
        this.refresh = refresh;
        this.loadMoreButton = loadMoreButton;
        this.fastScroller = fastScroller;
    }

    /**
     * Binds with the app-wide default component, if one was set.
     */
    public static ListScreenBinding5 bind(View view) {
        return bindWith(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast succeeds only when view was inflated from list_screen. A view from another layout
     * makes it fail at runtime.
     */
    public static ListScreenBinding5 bindWith(View view, Object component) {
        return (ListScreenBinding5) ViewDataBinding
                .bind(component, view, AppResourceIds.ResourceIdsPrimary.list_screen);
    }
}
