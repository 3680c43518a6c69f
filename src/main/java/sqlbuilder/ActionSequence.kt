package sqlbuilder

/**
 * A value that a condition binds as a parameter ("?") instead of writing it into the SQL.
 */
class ActionSequence(val value: Any)
