/*
 * Base class for repositories that add in bulk and clear, and may also remove or update single
 * items. Subclasses must supply add and clear.
 */
package coop.nisc.android.core.database.repository

import android.os.Bundle

/** A repository of T kept in the Room database: it can be filled, edited and emptied. */
abstract class AbstractRepository<T> {

    /** Stores the items; a null iterable stores nothing. */
    abstract fun add(items: Iterable<T>?, extras: Bundle? = null)

    /**
     * This throws unless a subclass overrides it, so callers must know that the concrete
     * repository supports removing single items. update below follows the same rule.
     */
    open fun remove(item: T?) {
        throw UnsupportedOperationException("${javaClass.simpleName} does not remove single items")
    }

    open fun update(item: T?) {
        throw UnsupportedOperationException("${javaClass.simpleName} does not update single items")
    }

    /** Removes everything the repository stored. */
    abstract fun clear()
}
