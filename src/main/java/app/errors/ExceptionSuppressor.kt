/*
 * Base class for helpers that attach suppressed exceptions to a cause, choose a random source and
 * map regex matches. addSuppressed calls Throwable's addSuppressed through a Method found by
 * reflection and held in a single shared instance; if no matching method was found, the call does
 * nothing.
 */
package app.errors

import app.random.AbstractRandom
import app.random.ThreadLocalRandomProvider
import java.lang.reflect.Method
import java.util.regex.MatchResult

abstract class ExceptionSuppressor {

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        SuppressionMethods.instance.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createFactory(): AbstractRandom = ThreadLocalRandomProvider()

    abstract fun mapMatch(match: MatchResult, input: String): MatchGroup?

    // Throwable's suppression methods, looked up once by reflection
    private class SuppressionMethods {
        val addSuppressedMethod: Method?
        val getSuppressedMethod: Method?

        init {
            val exceptionMethods: Array<out Method> = Throwable::class.java.methods

            addSuppressedMethod = exceptionMethods.find { method ->
                method.name == "addSuppressed" && method.parameterTypes.singleOrNull() == Throwable::class.java
            }

            getSuppressedMethod = exceptionMethods.find { method ->
                method.name == "getSuppressed"
            }
        }

        companion object {
            /**
             * Created the first time the companion is accessed, so the reflective lookup runs only
             * once.
             */
            val instance = SuppressionMethods()
        }
    }
}
