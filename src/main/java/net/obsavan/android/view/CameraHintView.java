/*
 * Drives a tap-through camera hint sequence inside one inflated layout. The hint image first shows
 * the tips drawable, and a tap swaps it for the notice drawable. A second tap hides the image and
 * pops up the panel, and a tap on the panel hides everything and notifies the registered listener.
 * The current step lives in hintState: every show and hide method sets it, and the click handlers
 * switch on it. The step is saved into SavedState, and on restore the matching show method runs
 * again so the visible widgets match that step.
 */
package net.obsavan.android.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import net.obsavan.android.databinding.CameraHintBinding;

public class CameraHintView extends FrameLayout {

    /**
     * Set by inflateBinding in the constructor, so every other method can assume it is non-null.
     */
    private CameraHintBinding binding;
    /**
     * Starts at the normal step, where image taps are ignored; showDefaultHint must be called to
     * enter the sequence.
     */
    private int hintState = HINT_STATE_NORMAL_HINT;
    private static final int HINT_STATE_NORMAL_HINT = 0;
    private static final int HINT_STATE_TIPS_HINT = 1;
    private static final int HINT_STATE_NOTICE_HINT = 2;
    private static final int HINT_STATE_PANEL_HINT = 3;

    /**
     * Optional; when it is null, hideHint only resets the widgets and the step.
     */
    private OnHintHideListener hintHideListener;

    public CameraHintView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflateBinding();
    }

    /**
     * Ends the sequence: both widgets become invisible, the panel plays pop-down, and the step
     * returns to normal before the listener is told, so the listener sees the reset state.
     */
    private void hideHint() {
        binding.hintImage.setVisibility(View.INVISIBLE);
        binding.hintPanel.setVisibility(View.INVISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), net.obsavan.android.R.anim.pop_down);
        binding.hintPanel.startAnimation(animation);
        hintState = HINT_STATE_NORMAL_HINT;
        if (hintHideListener != null) {
            hintHideListener.onHintHide();
        }
    }

    private void inflateBinding() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing true attaches the layout's root as a child of this FrameLayout.
        binding = DataBindingUtil.inflate(inflater, net.obsavan.android.R.layout.view_camera_hint, this, true);
    }

    /**
     * Third step: the image is hidden with the pop-down animation while the panel is made visible
     * and pops up.
     */
    private void showPanel() {
        binding.hintImage.setVisibility(View.INVISIBLE);
        Animation inAnimation = AnimationUtils.loadAnimation(getContext(), net.obsavan.android.R.anim.pop_down);
        binding.hintImage.startAnimation(inAnimation);
        binding.hintPanel.setVisibility(View.VISIBLE);
        Animation outAnimation = AnimationUtils.loadAnimation(getContext(), net.obsavan.android.R.anim.pop_up);
        binding.hintPanel.startAnimation(outAnimation);
        hintState = HINT_STATE_PANEL_HINT;
    }

    /**
     * Second step: swaps the image drawable and pops it up; the panel is hidden without any
     * animation.
     */
    private void showNotice() {
        binding.hintImage.setImageResource(net.obsavan.android.R.drawable.camera_nav_notice);
        binding.hintImage.setVisibility(View.VISIBLE);
        Animation inAnimation = AnimationUtils.loadAnimation(getContext(), net.obsavan.android.R.anim.pop_up);
        binding.hintImage.startAnimation(inAnimation);
        binding.hintPanel.setVisibility(View.INVISIBLE);
        hintState = HINT_STATE_NOTICE_HINT;
    }

    /**
     * First step. The panel is animated down only when isShown reports it on screen, so an already
     * hidden panel is left without an animation.
     */
    private void showTips() {
        binding.hintImage.setImageResource(net.obsavan.android.R.drawable.camera_nav_tips);
        binding.hintImage.setVisibility(View.VISIBLE);
        Animation inAnimation = AnimationUtils.loadAnimation(getContext(), net.obsavan.android.R.anim.pop_up);
        binding.hintImage.startAnimation(inAnimation);
        hintState = HINT_STATE_TIPS_HINT;
        if (binding.hintPanel.isShown()) {
            binding.hintPanel.setVisibility(View.INVISIBLE);
            Animation outAnimation = AnimationUtils.loadAnimation(getContext(), net.obsavan.android.R.anim.pop_down);
            binding.hintPanel.startAnimation(outAnimation);
        }
    }

    /**
     * 最初のヒントを表示する.
     */
    public void showDefaultHint() {
        showTips();
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Image taps advance tips to notice and notice to panel; in the normal and panel steps a
        // tap does nothing.
        binding.hintImage.setOnClickListener(v -> {
            switch (hintState) {
            case HINT_STATE_NORMAL_HINT:
                break;
            case HINT_STATE_TIPS_HINT:
                showNotice();
                break;
            case HINT_STATE_NOTICE_HINT:
                showPanel();
                break;
            case HINT_STATE_PANEL_HINT:
                break;
            default:
                break;
            }
        });

        // A tap on the panel closes the sequence whatever the current step is.
        binding.hintPanel.setOnClickListener(v -> {
            hideHint();
        });

    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // Replays the saved step: a saved value of 2, for example, calls showNotice, which sets
        // the drawable and plays pop-up again. A value of 0 or an unknown value leaves the widgets
        // as inflated. A state that is not a SavedState gives the superclass the empty state.
        if (state instanceof SavedState) {
            final SavedState savedState = (SavedState) state;
            hintState = savedState.hintState;
            switch (hintState) {
            case HINT_STATE_NORMAL_HINT:
                break;
            case HINT_STATE_TIPS_HINT:
                showTips();
                break;
            case HINT_STATE_NOTICE_HINT:
                showNotice();
                break;
            case HINT_STATE_PANEL_HINT:
                showPanel();
                break;
            default:
                break;
            }
            super.onRestoreInstanceState(savedState.getSuperState());
        } else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // Wraps the parent's state so the step survives view recreation.
        final SavedState state = new SavedState(superState);
        state.hintState = hintState;
        return state;
    }

    /** Notified when the hint has been hidden. */
    public interface OnHintHideListener {
        void onHintHide();
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setOnHintHidListener(final OnHintHideListener listener) {
        hintHideListener = listener;
    }

    /**
     * Stores the step as one int appended after the base view state; the Parcel constructor must
     * read in the same order that writeToParcel writes.
     */
    public static class SavedState extends BaseSavedState {

        public int hintState;

        public SavedState(final Parcelable out) {
            super(out);
        }

        public SavedState(final Parcel in) {
            super(in);
            hintState = in.readInt();
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(hintState);
        }

        public static final Creator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {

            @Override
            public SavedState createFromParcel(final Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState createFromParcel(final Parcel source, final ClassLoader loader) {
                // The class loader is ignored because the only extra field is an int.
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };
    }
}
