/*
 * Three marker objects, NULL, UNINITIALIZED and DONE, each one shared instance that is distinct by
 * reference from any other value.
 */
package app.flow;

import flowinternal.FlowSymbol;

public abstract class FlowSymbols {

    public static final FlowSymbol NULL_SYMBOL = new FlowSymbol("NULL");
    public static final FlowSymbol UNINITIALIZED_SYMBOL = new FlowSymbol("UNINITIALIZED");
    public static final FlowSymbol DONE_SYMBOL = new FlowSymbol("DONE");
}
