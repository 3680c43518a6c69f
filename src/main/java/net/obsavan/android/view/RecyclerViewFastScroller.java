/*
 * Two paths keep the handle in step with the list: scrollListener calls updateHandlePosition while
 * the list scrolls by itself, and onTouchEvent feeds finger positions to scrollTo during a drag.
 * The dragging flag keeps the two from fighting over the handle. Both paths map a 0 to 1
 * proportion onto the handle's Y within a track that is the view height minus the handle height.
 * Until setRecyclerView is called, touches go to FrameLayout and updates do nothing.
 */
package net.obsavan.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A fast-scroll track beside a RecyclerView: a handle that follows the list's scroll position and
 * can be dragged to jump through the list. While dragging, a bubble shows the text the adapter
 * gives for the position under the handle (when the adapter is a {@link PopupTextGetter}).
 */
public class RecyclerViewFastScroller extends FrameLayout {

    /** An adapter that names a position for the bubble, e.g. the date of the row. */
    public interface PopupTextGetter {
        String getTextToShowInPopup(int position);
    }

    /** Told when a drag of the handle starts and when it ends. */
    public interface FastScrollEventListener {
        void onStart();

        void onStop();
    }

    private final View handle;
    private final TextView bubble;
    private RecyclerView recyclerView;
    private FastScrollEventListener eventListener;
    /**
     * Set on an accepted ACTION_DOWN and cleared on UP or CANCEL; while set, scroll callbacks
     * leave the handle where scrollTo placed it under the finger.
     */
    private boolean dragging;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            if (!dragging) {
                updateHandlePosition();
            }
        }
    };

    public RecyclerViewFastScroller(Context context) {
        this(context, null);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        handle = new View(context);
        GradientDrawable handleShape = new GradientDrawable();
        handleShape.setColor(Color.GRAY);
        handleShape.setCornerRadius(4 * density);
        handle.setBackground(handleShape);
        // The handle is 8dp wide and 48dp tall and pinned top-end; later moves use setY, not
        // layout params.
        addView(handle, new LayoutParams((int) (8 * density), (int) (48 * density), Gravity.END | Gravity.TOP));
        bubble = new TextView(context);
        bubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bubble.setTextColor(Color.WHITE);
        GradientDrawable bubbleShape = new GradientDrawable();
        bubbleShape.setColor(Color.DKGRAY);
        bubbleShape.setCornerRadius(8 * density);
        bubble.setBackground(bubbleShape);
        int pad = (int) (8 * density);
        bubble.setPadding(pad, pad, pad, pad);
        bubble.setVisibility(INVISIBLE);
        LayoutParams bubbleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
        bubbleParams.rightMargin = (int) (16 * density);
        addView(bubble, bubbleParams);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Detaching from the previous list stops its scrolling from moving this handle once a new
        // list is set.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
        // Syncs at once, so the handle is hidden right away when the new list fits on screen.
        updateHandlePosition();
    }

    public void setFastScrollEventListener(FastScrollEventListener listener) {
        this.eventListener = listener;
    }

    /** Moves the handle to where the list is scrolled; hides the track when the list fits. */
    public void updateHandlePosition() {
        if (recyclerView == null) {
            return;
        }
        int range = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        int offset = recyclerView.computeVerticalScrollOffset();
        if (range <= extent) {
            handle.setVisibility(INVISIBLE);
            return;
        }
        handle.setVisibility(VISIBLE);
        // Example: range 2000, extent 500, offset 750 gives 750/1500 = 0.5; with a 600px view and
        // a 48px handle, Y = 0.5 × 552 = 276.
        float proportion = offset / (float) (range - extent);
        handle.setY(proportion * (getHeight() - handle.getHeight()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down touch further left than one handle width beyond the handle's left edge is
                // declined, and returning false on DOWN keeps the rest of that gesture away from
                // this view.
                if (event.getX() < handle.getX() - handle.getWidth()) {
                    return false;
                }
                dragging = true;
                if (eventListener != null) {
                    eventListener.onStart();
                }
                // fall through: the handle jumps to the touched place
            case MotionEvent.ACTION_MOVE:
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                bubble.setVisibility(INVISIBLE);
                if (eventListener != null) {
                    eventListener.onStop();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollTo(float y) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count == 0) {
            return;
        }
        // Kept at least 1 so the division below cannot be by zero when the view is no taller than
        // the handle.
        int track = Math.max(1, getHeight() - handle.getHeight());
        // Centres the handle on the finger and clamps to 0..1. Example: y 300, handle 48, track
        // 552 gives (300 − 24) / 552 = 0.5.
        float proportion = Math.max(0f, Math.min(1f, (y - handle.getHeight() / 2f) / track));
        handle.setY(proportion * track);
        // With 101 items, 0.5 gives position 50; at proportion 1 the product equals count, so it
        // is clamped to the last index.
        int position = Math.min(count - 1, (int) (proportion * count));
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // With a LinearLayoutManager the chosen row is put at the top; other managers only scroll
        // it into view.
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        if (adapter instanceof PopupTextGetter) {
            bubble.setText(((PopupTextGetter) adapter).getTextToShowInPopup(position));
            bubble.setVisibility(VISIBLE);
            // Puts the bubble's bottom at the handle's centre, clamped so it never goes above the
            // top of the view.
            bubble.setY(Math.max(0f, handle.getY() + handle.getHeight() / 2f - bubble.getHeight()));
        }
    }
}
