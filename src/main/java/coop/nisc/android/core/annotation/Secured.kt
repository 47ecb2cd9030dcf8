package coop.nisc.android.core.annotation

import javax.inject.Qualifier

/**
 * Injection qualifier for the REST client that sends the signed-in user's credentials.
 */
@Qualifier
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.PROPERTY_GETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Secured
