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

    companion object {
        /** The same observer, for callers that name the callbacks loaded, error and loading. */
        operator fun <T> invoke(loaded: (T?) -> Unit, error: (Throwable?) -> Unit, loading: () -> Unit): LoadableResourceObserver<T> =
            LoadableResourceObserver(onSuccess = loaded, onError = error, onLoading = loading)
    }
}
