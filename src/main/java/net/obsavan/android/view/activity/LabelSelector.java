/*
 * A stateless singleton function that maps a QuestionnaireAdapter.Item to its label, used as the
 * transform when selected items are joined into an analytics string; super(1) declares an arity of
 * one.
 */
package net.obsavan.android.view.activity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import listadapter.QuestionnaireAdapter;

final class LabelSelector extends Lambda implements Function1 {
    public static final LabelSelector INSTANCE;

    LabelSelector() {
        super(1);
    }
    static {
        INSTANCE = new LabelSelector();
    }

    public final CharSequence labelOf(QuestionnaireAdapter.Item it) {
        return it.getLabel();
    }

    @Override
    public Object invoke(Object item) {
        return this.labelOf((QuestionnaireAdapter.Item) item);
    }

}
