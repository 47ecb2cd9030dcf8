/*
 * Wraps AsyncTask so that subclasses work through three fragment-aware steps. The fragment and
 * activity are held weakly. The UI steps get the fragment only while it is added and the activity
 * is alive, and they are skipped entirely when it is not, unless allowNullFragment is set. An
 * exception thrown in the background is kept in a field and sent to handleError on the UI thread
 * instead of the result.
 */
package coop.nisc.android.core.concurrent

import android.app.Activity
import android.os.AsyncTask
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

/**
 * An AsyncTask bound to a fragment it holds weakly: each step gets the fragment, or null once it is
 * gone when allowNullFragment is set (otherwise the UI steps are skipped then). A failure in the
 * background step goes to handleError instead of doAfterOnUiThread.
 */
@Suppress("DEPRECATION")
abstract class NiscFragmentAsyncTask<Params, Progress, Result, F : Fragment>(
    activity: Activity?,
    fragment: F,
    private val allowNullFragment: Boolean
) : AsyncTask<Params, Progress, Result>() {

    private val activityReference = WeakReference(activity)
    private val fragmentReference = WeakReference(fragment)
    private var error: Exception? = null

    protected abstract fun doBeforeOnUiThread(fragment: F?)

    @Throws(Exception::class)
    protected abstract fun doCheckedInBackgroundThread(fragment: F?, vararg param: Params): Result?

    protected abstract fun doAfterOnUiThread(fragment: F?, result: Result?)

    protected abstract fun handleError(fragment: F?, exception: Exception)

    /**
     * Being non-null is not enough: the fragment must also be added and its activity not yet
     * collected.
     */
    private fun fragmentForUi(): F? = fragmentReference.get()?.takeIf { it.isAdded && activityReference.get() != null }

    private fun runOnUi(step: (F?) -> Unit) {
        val fragment = fragmentForUi()
        // When the fragment is unusable and nulls are not allowed, the step is dropped. That
        // includes handleError, so a failure can go unreported.
        if (fragment != null || allowNullFragment) step(fragment)
    }

    @Deprecated("AsyncTask")
    override fun onPreExecute() = runOnUi { doBeforeOnUiThread(it) }

    @Deprecated("AsyncTask")
    override fun doInBackground(vararg params: Params): Result? =
        try {
            // The background step gets the raw weak reference value, which may be detached or
            // null, with none of the UI checks.
            doCheckedInBackgroundThread(fragmentReference.get(), *params)
        } catch (e: Exception) {
            // The exception is stored for onPostExecute and the result becomes null. AsyncTask
            // runs onPostExecute after doInBackground, so the stored value is visible there.
            error = e
            null
        }

    @Deprecated("AsyncTask")
    override fun onPostExecute(result: Result?) {
        val failure = error
        // The failure is captured before the lambda runs, so the branch depends only on whether
        // the background step threw.
        runOnUi { if (failure != null) handleError(it, failure) else doAfterOnUiThread(it, result) }
    }
}
