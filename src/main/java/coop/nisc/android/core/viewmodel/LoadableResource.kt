package coop.nisc.android.core.viewmodel

/**
 * A result or throwable is set only by the matching factory; LOADING holds neither, and a SUCCESS
 * result may itself be null when T is nullable.
 */
class LoadableResource<T>(
    val status: Status,
    val result: T? = null,
    val throwable: Throwable? = null) {

    // all the possible loadable resource states
    enum class Status {
        SUCCESS,
        LOADING,
        ERROR
    }

    companion object {

        /**
         * Returns a LoadableResource object that represents a success.
         *
         * @param result - the loaded results
         * @return loadable resource
         */
        @JvmStatic
         fun <T> success(result: T) =
                LoadableResource(status = Status.SUCCESS, result = result)

        /**
         * Returns a LoadableResource object that represents our loading state.
         * Results are null
         * @return loadable resource
         */
        @JvmStatic
        fun <T> loading() =
                LoadableResource<T>(Status.LOADING)

        /**
         * Returns a LoadableResource object that represents our error state.
         *
         * @param throwable - the error
         * @return loadable resource
         */
        @JvmStatic
        fun <T> error(throwable: Throwable) =
                LoadableResource<T>(status = Status.ERROR, throwable = throwable)
    }
}
