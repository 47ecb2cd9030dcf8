package coop.nisc.android.core.annotation

import javax.inject.Qualifier

/**
 * Injection qualifier for the coroutine dispatcher used for disk and network work.
 */
@Qualifier
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.PROPERTY_GETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class IoDispatcher
