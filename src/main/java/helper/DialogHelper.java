/*
 * Queues dialog show and dismiss actions as runnables, and runs them at once only while a
 * FragmentManager is attached and the screen is resumed; otherwise they wait in order until
 * resume. Callers attach a manager and mirror the screen's pause and resume. The helper starts
 * paused, so nothing runs before the first resume.
 */
package helper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import dialog.ChoiceDialog;
import dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a screen's dialogs by tag. While the screen is paused a dialog waits and is shown on
 * resume, so no fragment transaction runs after the state is saved.
 */
public class DialogHelper {
    /**
     * Actions held until resume, kept in the order they arrived.
     */
    private final List<Runnable> waiting = new ArrayList<>();
    private FragmentManager fragmentManager;
    private boolean paused = true;

    public void attach(final FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        // Copying and clearing first means an action that queues another does not change the list
        // being looped over.
        final List<Runnable> run = new ArrayList<>(waiting);
        waiting.clear();
        for (final Runnable r : run) {
            r.run();
        }
    }

    public void dismiss(final String tag) {
        run(() -> {
            final Fragment f = fragmentManager.findFragmentByTag(tag);
            // Does nothing if no fragment has the tag or it is not a DialogFragment, so dismissing
            // twice does no harm.
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).dismiss();
            }
        });
    }

    public void showConfirmDialog(final String tag, final int requestCode, final String title, final String message,
                                  final int negativeRes, final int positiveRes) {
        run(() -> MessageDialog.newInstance(requestCode, title, message, negativeRes, positiveRes)
                .show(fragmentManager, tag));
    }

    public void showSingleChoiceDialog(final String tag, final int requestCode, final int titleRes, final int arrayRes,
                                       final int checkedItem) {
        run(() -> ChoiceDialog.newInstance(requestCode, titleRes, arrayRes, checkedItem).show(fragmentManager, tag));
    }

    /**
     * An action is also held when no manager has been attached yet.
     */
    private void run(final Runnable r) {
        if (paused || fragmentManager == null) {
            waiting.add(r);
        } else {
            r.run();
        }
    }
}
