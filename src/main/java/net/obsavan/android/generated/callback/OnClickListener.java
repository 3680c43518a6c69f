/*
 * Forwards a view's click to one shared Listener together with the viewId fixed at construction,
 * so one listener can serve several views and tell them apart.
 */
package net.obsavan.android.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    final int viewId;
    final Listener listener;

    public OnClickListener(Listener listener, int viewId) {
        this.listener = listener;
        this.viewId = viewId;
    }

    @Override
    public void onClick(android.view.View view) {
        listener._internalCallbackOnClick(viewId, view);
    }

    public interface Listener {
        void _internalCallbackOnClick(int viewId, android.view.View view);
    }
}
