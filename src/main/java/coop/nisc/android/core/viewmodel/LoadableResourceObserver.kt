/*
 * Turns each LoadableResource state that LiveData delivers into a call to one of three callbacks,
 * so screens need not switch on the status themselves. The companion's invoke overloads accept
 * lambdas with other names or types, and each wraps them into the primary constructor.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.Observer

/** Sends each state of a LoadableResource to the callback for that state. */
class LoadableResourceObserver<T>(
    private val onSuccess: (T?) -> Unit,
    private val onError: (Throwable?) -> Unit,
    private val onLoading: () -> Unit
) : Observer<LoadableResource<T>?> {

    override fun onChanged(value: LoadableResource<T>?) {
        if (value == null) return // a view model reset clears its values
        when (value.status) {
            LoadableResource.Status.SUCCESS -> onSuccess(value.result)
            LoadableResource.Status.ERROR -> onError(value.throwable)
            LoadableResource.Status.LOADING -> onLoading()
        }
    }

    /** The call forms some screens use: a result handler that takes the loaded value as non-null. */
    companion object {
        @Suppress("UNCHECKED_CAST")
        operator fun <T> invoke(onLoaded: (T) -> Unit, onFailed: (Throwable?) -> Unit, onLoading: () -> Unit) =
            LoadableResourceObserver<T>({ onLoaded(it as T) }, onFailed, onLoading)

        /**
         * A null throwable is replaced by a new IllegalStateException because this error handler
         * takes a non-null parameter. JvmName gives this overload, and the last one, their own JVM
         * names, because all three erase to the same signature of three function types.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmName("invokeNamed")
        operator fun <T> invoke(onLoadableResourceSuccess: (T) -> Unit, onLoadableResourceError: (Throwable) -> Unit, onLoadableResourceLoading: () -> Unit) =
            LoadableResourceObserver<T>({ onLoadableResourceSuccess(it as T) }, { onLoadableResourceError(it ?: IllegalStateException()) }, onLoadableResourceLoading)

        /** The same observer, for callers that name the callbacks loaded, error and loading. */
        @JvmName("invokeLoaded")
        operator fun <T> invoke(loaded: (T?) -> Unit, error: (Throwable?) -> Unit, loading: () -> Unit): LoadableResourceObserver<T> =
            LoadableResourceObserver(onSuccess = loaded, onError = error, onLoading = loading)
    }
}
