/*
 * Reads two color arrays from resources into lists of hex strings and caches each list in a field
 * after a non-empty load. The combined list, first array then second, backs a random pick and a
 * membership check that uppercases the value before comparing. An array that loads empty is read
 * again on each call, because the cache check treats an empty list as absent.
 */
package app.storage

import android.content.Context
import app.res.LayoutIds
import androidx.core.content.res.getColorOrThrow

object TypedArrayListCache {
    /**
     * Null until the first load; read and written without locking.
     */
    private var firstCachedList: List<String>? = null
    private var secondCachedList: List<String>? = null

    @JvmStatic
    fun getCombinedList(context: Context): List<String> {
        val firstList = loadFirstList(context)
        val secondList = loadSecondList(context)

        // A new combined list is built on every call.
        return firstList + secondList
    }

    @JvmStatic
    fun findFirstMatch(context: Context): String {
        val combinedList = getCombinedList(context)
        // Returns a random entry rather than a match; random() throws NoSuchElementException when
        // both arrays are empty.
        return combinedList.random()
    }

    @JvmStatic
    fun loadFirstList(context: Context): List<String> {
        return firstCachedList?.takeIf { it.isNotEmpty() } ?: run {
            val resultList =
                buildList<String> {
                    context.resources.obtainTypedArray(LayoutIds.firstColorArray).apply {
                        try {
                            for (i in 0 until length()) {
                                // getColorOrThrow throws when an entry has no color value; the
                                // finally block still recycles the TypedArray.
                                add(UiUtils.toHexString(getColorOrThrow(i)))
                            }
                        } finally {
                            recycle()
                        }
                    }
                }
            firstCachedList = resultList
            resultList
        }
    }

    /**
     * Only the argument is uppercased, so the match ignores case only if UiUtils.toHexString
     * yields uppercase text; a null value never matches.
     */
    @JvmStatic
    fun containsIgnoreCase(
        context: Context,
        value: String?,
    ): Boolean = getCombinedList(context).contains(value?.uppercase())

    @JvmStatic
    fun loadSecondList(context: Context): List<String> {
        return secondCachedList?.takeIf { it.isNotEmpty() } ?: run {
            val resultList =
                buildList<String> {
                    // Same load as loadFirstList, applied to the second array.
                    context.resources.obtainTypedArray(LayoutIds.secondColorArray).apply {
                        try {
                            for (i in 0 until length()) {
                                add(UiUtils.toHexString(getColorOrThrow(i)))
                            }
                        } finally {
                            recycle()
                        }
                    }
                }
            secondCachedList = resultList
            resultList
        }
    }
}
