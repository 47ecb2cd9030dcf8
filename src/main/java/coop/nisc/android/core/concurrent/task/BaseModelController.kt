/*
 * Wraps a model call in an RxJava Single on the io scheduler. Subclasses provide invokeModel, and
 * Parameters delegate equality and hashing to them so that equal calls compare equal.
 */
package coop.nisc.android.core.concurrent.task

import android.os.Parcelable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/** Runs a model call with its parameters off the main thread. */
abstract class BaseModelController<P : BaseModelController.Parameters, R : Any> {

    /**
     * An exception thrown here reaches the Single's subscriber as an error, because fromCallable
     * catches it.
     */
    @Throws(Exception::class)
    abstract fun invokeModel(parameters: P): R

    /** The model call as a Single that runs on the io scheduler when subscribed. */
    fun getFlowable(parameters: P): Single<R> =
        Single.fromCallable { invokeModel(parameters) }.subscribeOn(Schedulers.io())

    /** Parameters of one call; equal parameters stand for the same call. */
    abstract class Parameters : Parcelable {
        abstract fun doEquals(other: Any?): Boolean
        abstract fun doHashCode(): Int

        // Subclasses must keep doEquals and doHashCode consistent, because equal parameters must
        // hash alike for use as keys.
        override fun equals(other: Any?): Boolean = doEquals(other)
        override fun hashCode(): Int = doHashCode()
    }
}
