package coop.nisc.android.core.annotation

/**
 * Marks a class that tests may replace with a mock; it changes nothing at run time.
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.BINARY)
annotation class Mockable
