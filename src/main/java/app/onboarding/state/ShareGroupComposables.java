/*
 * Holds one composable lambda, built once when the class loads, that draws the share-group screen.
 * Callers get it through the singleton's getter, and a composition then invokes it with a composer
 * and change flags.
 */
package app.onboarding.state;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

import net.obsavan.android.ui.share.ShareGroupScreenKt;

import kotlin.Unit;

public final class ShareGroupComposables {

    public static final ShareGroupComposables INSTANCE = new ShareGroupComposables();
    /**
     * Set only in the static block and never reassigned, so every getter call returns the same
     * lambda.
     */
    private static Function2 composable;

    static {
        composable = ComposableLambdaKt.composableLambdaInstance(384519362, false, new Function2<Composer, Integer, Unit>() {
            public final Unit invoke(Composer composer, Integer value) {
                Unit s;
                // Runs the content unless the composer can skip this group.
                if ((value & 3) != 2 || !composer.getSkipping()) {
                    // Trace start and end each check the same flag, so events are emitted only
                    // while a trace is running.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(
                                384519362,
                                value,
                                -1,
                                "net.obsavan.android.ui.share.ComposableSingletons$ShareGroupActivityKt.lambda$384519362.<anonymous> (ShareGroupActivity.kt:38)"
                        );
                    }

                    ShareGroupScreenKt.ShareGroupScreen(null, null, composer, 0, 3);

                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }

                    s = Unit.INSTANCE;
                } else {
                    // Reached only when the low two flag bits equal 2 and the composer allows
                    // skipping; the group is skipped.
                    composer.skipToGroupEnd();
                    s = Unit.INSTANCE;
                }

                return s;
            }
        });
    }

    public final Function2 getComposable() {
        return composable;
    }
}
