package coop.nisc.android.core.util

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

@OptIn(ExperimentalContracts::class)
object UtilCollection {

    @JvmStatic
    fun isNullOrEmpty(collection: Collection<*>?): Boolean {
        contract { returns(false) implies (collection != null) }
        return collection == null || collection.isEmpty()
    }

    @JvmStatic
    fun isNullOrEmpty(map: Map<*, *>?): Boolean {
        contract { returns(false) implies (map != null) }
        return map == null || map.isEmpty()
    }

    /** A new ArrayList holding the elements; null gives an empty list. */
    @JvmStatic
    fun <T> toArrayList(collection: Collection<T>?): ArrayList<T> = ArrayList(collection ?: emptyList())

    /** The trimmed pieces of [text] split by the regular expression [separator]. */
    @JvmStatic
    fun toCollection(text: String, separator: String): Collection<String> =
        text.split(Regex(separator)).map { it.trim() }

    /** Same elements the same number of times, in any order; two nulls are equal. */
    @JvmStatic
    fun areCollectionsEqual(first: Collection<*>?, second: Collection<*>?): Boolean {
        if (first == null || second == null) return first === second
        return first.size == second.size && first.groupingBy { it }.eachCount() == second.groupingBy { it }.eachCount()
    }
}
