/*
 * Entry points that start a SELECT builder or wrap a bind value.
 */
package sqlbuilder

object Sql {
fun select(vararg columns: String): SelectBuilder = SelectBuilder().apply { select(*columns) }

fun bind(value: Any): ActionSequence = ActionSequence(value)
}
