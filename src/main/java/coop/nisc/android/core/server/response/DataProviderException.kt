/*
 * Carries a failed data request's message, cause and numeric resultCode, and maps connectivity
 * codes to user-facing string resources for a DisplayableException. resultCode is 0 when no code
 * is given.
 */
package coop.nisc.android.core.server.response

import androidx.annotation.StringRes
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.DisplayableException

/**
 * A failed data request. resultCode is 400 for no network, 401 for an unreachable server, 402 for
 * a timeout, 403 for a refused or unreadable response, [INVALID_AUTH] for a session the server no
 * longer accepts, or a call-specific code.
 */
class DataProviderException @JvmOverloads constructor(
    message: String?,
    cause: Throwable? = null,
    val resultCode: Int = 0
) : Exception(message, cause) {

    constructor(message: String?, resultCode: Int) : this(message, null, resultCode)

    /** The message to show for a connectivity failure, else [defaultRes]. */
    @StringRes
    fun getErrorStringRes(@StringRes defaultRes: Int): Int = when (resultCode) {
        400 -> R.string.networking_exception_unable_to_connect
        401 -> R.string.networking_exception_server_unavailable
        // 403, INVALID_AUTH and every other code fall through to the caller's defaultRes.
        402 -> R.string.networking_exception_timeout_exceeded
        else -> defaultRes
    }

    fun toDisplayableException(@StringRes defaultRes: Int): DisplayableException =
        DisplayableException(getErrorStringRes(defaultRes), message, this)

    companion object {
        const val INVALID_AUTH = 405
    }
}
