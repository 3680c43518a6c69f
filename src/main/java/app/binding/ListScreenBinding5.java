/*
 * Declares the typed view fields of a data-binding layout for a list screen, along with static
 * entry points that bind an existing view to it. bind delegates to bindWith with the default
 * component, and bindWith asks the data binding runtime for the binding of the list_screen layout
 * and casts the result to this type. The protected constructor only stores the views it receives
 * and is reached through a subclass.
 */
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
 * Base binding for the history list (fragment_history_list; list_screen holds the same ids). The
 * concrete subclass is chosen by the data binding runtime, so callers only see the fields declared
 * here.
 */
public abstract class ListScreenBinding5 extends ViewDataBinding {
    public final Button backToTodayButton;

    public final MaterialButton emptyActionButton;

    public final MaterialButton markAsReadButton;

    public final LinearLayout emptyArea;

    public final TextView emptyText;

    public final ImageView emptyImage;

    public final TextView emptyMessage;

    public final TextView btnShowMarkedAsRead;

    public final LinearLayout emptyUnreadOnlineHistory;

    public final ImageView errorImage;

    public final TextView errorText;

    public final ProgressBar progressBar;

    public final RecyclerView historyRecyclerView;

    public final SwipeRefreshLayout swipeRefreshLayout;

    public final MaterialButton updateOnlineHistoryButton;

    public final RecyclerViewFastScroller fastScroller;

    /**
     * localFieldCount goes straight to ViewDataBinding, which uses it to size its tracking of
     * observable fields; the view arguments are stored unchecked, in the same order as the fields.
     */
    protected ListScreenBinding5(Object component, View root, int localFieldCount,
            Button backToTodayButton, MaterialButton emptyActionButton, MaterialButton markAsReadButton,
            LinearLayout emptyArea, TextView emptyText, ImageView emptyImage,
            TextView emptyMessage, TextView btnShowMarkedAsRead, LinearLayout emptyUnreadOnlineHistory,
            ImageView errorImage, TextView errorText, ProgressBar progressBar, RecyclerView historyRecyclerView,
            SwipeRefreshLayout swipeRefreshLayout, MaterialButton updateOnlineHistoryButton,
            RecyclerViewFastScroller fastScroller) {
        super(component, root, localFieldCount);
        this.backToTodayButton = backToTodayButton;
        this.emptyActionButton = emptyActionButton;
        this.markAsReadButton = markAsReadButton;
        this.emptyArea = emptyArea;
        this.emptyText = emptyText;
        this.emptyImage = emptyImage;
        this.emptyMessage = emptyMessage;
        this.btnShowMarkedAsRead = btnShowMarkedAsRead;
        this.emptyUnreadOnlineHistory = emptyUnreadOnlineHistory;
        this.errorImage = errorImage;
        this.errorText = errorText;
        this.progressBar = progressBar;
        this.historyRecyclerView = historyRecyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.updateOnlineHistoryButton = updateOnlineHistoryButton;
        this.fastScroller = fastScroller;
    }

    public static ListScreenBinding5 bind(View view) {
        // Uses whatever component was installed with DataBindingUtil.setDefaultComponent, which is
        // null unless one has been set.
        return bindWith(view, DataBindingUtil.getDefaultComponent());
    }

    public static ListScreenBinding5 bindWith(View view, Object component) {
        // The cast throws ClassCastException if the runtime returns a binding class that does not
        // extend this type; the layout id passed is always list_screen, whichever layout the view
        // came from.
        return (ListScreenBinding5) ViewDataBinding
                .bind(component, view, AppResourceIds.ResourceIdsPrimary.list_screen);
    }
}
