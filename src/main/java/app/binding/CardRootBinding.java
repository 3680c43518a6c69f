package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIdsPrimary;

/**
 * Binding wrapper for the {@code card_root} layout.
 *
 * <p>Root view is the {@link androidx.cardview.widget.CardView} itself.</p>
 */
public final class CardRootBinding implements ViewBinding {
    private final CardView _rootView;

    private CardRootBinding(CardView rootView) {
        _rootView = rootView;
    }

    /**
     * Wraps explicit root view.
     *
     * @param rootView existing root view
     * @return typed binding for the {@code card_root} layout
     * @throws NullPointerException when {@code rootView} is null
     */
    public static CardRootBinding bind(View rootView) {
        // The layout has no child views to look up, so a null root is the only failure checked.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException when the root is not a CardView.
        return new CardRootBinding((CardView) rootView);
    }

    /**
     * Inflates and binds the {@code card_root} layout.
     *
     * @param inflater layout inflater
     * @param parent parent container
     * @param attachToParent whether to attach inflated view to {@code parent}
     * @return typed binding object
     */
    public static CardRootBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                          boolean attachToParent) {
        // Parent supplies layout params only; the binding attaches the view below when asked.
        View rootView = inflater.inflate(ResourceIdsPrimary.card_root, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @Override
    public CardView getRoot() {
        return _rootView;
    }
}
