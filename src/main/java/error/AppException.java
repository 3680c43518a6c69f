package error;

/**
 * Checked exception built from a message, a cause or both. The public detail and payload fields
 * are left null for callers to fill.
 */
public class AppException extends Exception {
    public String detail;
    public Object payload;

    public AppException(String msg) {
        super(msg);
    }

    public AppException(Throwable t) {
        super(t);
    }

    public AppException(String msg, Throwable t) {
        super(msg, t);
    }
}
