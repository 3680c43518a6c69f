/*
 * Throws ClassCastException from assertNull whenever the object passed in is not null.
 */
package app.aldenix;

/**
 * 型チェックFW
 */
public abstract class CastCheck {

    /**
     * nullチェック
     */
    public static void assertNull(Object object) {
        if(object != null) {
            throw new ClassCastException();
        }
    }
}
