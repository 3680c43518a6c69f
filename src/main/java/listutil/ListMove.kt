package listutil

/**
 * Moves the element at [from] to [to] in place; the elements between shift by one, as when a row
 * is dragged in a list.
 */
fun <T> move(list: MutableList<T>, from: Int, to: Int) {
    list.add(to, list.removeAt(from))
}
