/*
 * An exception that carries a resource id in errorRes beside the usual message and cause.
 */
package coop.nisc.android.core.ui

open class DisplayableException @JvmOverloads constructor(val errorRes: Int,
                                message: String? = null,
                                cause: Throwable? = null) : Exception(message, cause) {

    constructor(errorRes: Int, cause: Throwable?): this(errorRes, null, cause)

}
