/*
 * Wraps a Provider so that the first result from get() is cached and returned for every later
 * call. Wrapping an existing ScopedProvider returns it unchanged.
 */
package injection;

import dagger.Lazy;

import javax.inject.Provider;

public final class ScopedProvider implements Provider, Lazy {
    private static final Object UNINITIALIZED = new Object();
    private volatile Provider delegate;
    /**
     * Sentinel that tells "never computed" apart from a cached result, including a cached null.
     */
    private volatile Object instance = UNINITIALIZED;

    private ScopedProvider(Provider delegate) {
        this.delegate = delegate;
    }

    public static Provider create(Provider delegate) {
        Preconditions.checkInstance(delegate);
        return delegate instanceof ScopedProvider ? delegate : new ScopedProvider(delegate);
    }

    @Override
    public Object get() {
        Object result = this.instance;
        // Double-checked locking: the volatile read skips the lock once the value is set. Inside
        // the lock the field is re-read so that only one thread calls the delegate. The delegate
        // is then cleared so that it is no longer referenced.
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = this.instance;
                if (result == UNINITIALIZED) {
                    result = this.delegate.get();
                    this.instance = checkRecursion(this.instance, result);
                    this.delegate = null;
                }
            }
        }
        return result;
    }

    private static Object checkRecursion(Object instance, Object newInstance) {
        // If the delegate's own get() re-entered this provider and cached a different object, that
        // is reported as a circular dependency. The same object passes.
        if (instance != UNINITIALIZED && instance != newInstance) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + instance + " & " + newInstance + ". This is likely due to a circular dependency.");
        } else {
            return newInstance;
        }
    }
}
