/*
 * Swallows the abort only when its stored value is this very object, compared by reference; any
 * other abort is rethrown.
 */
package app.flow;

public abstract class AbortFlowUtils {

    public static final void checkAbortValue(AbortFlowException e, Object value) {
        if (e.value != value) {
            throw e;
        }
    }
}
