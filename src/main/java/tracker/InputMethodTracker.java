package tracker;

/**
 * Receives the actions on the input-method tabs (tapped or swiped to).
 */
public interface InputMethodTracker {
    void track(String action);
}
