/*
 * Base class whose only constructor throws NullPointerException, so no subclass can ever be
 * constructed.
 */
package app.base2;

abstract class NonInstantiableBase {
    NonInstantiableBase()
    {
        throw null;
    }
}
