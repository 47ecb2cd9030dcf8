/*
 * Reads the app's label and version name from the package manager, with wrappers for callers that
 * may hold a null Context.
 */
package coop.nisc.android.core.extensions

import android.content.Context

/**
 * The app's label as shown on the launcher.
 */
val Context.applicationDisplayName: String
    get() = applicationInfo.loadLabel(packageManager).toString()

/**
 * The installed version name, or "" when it cannot be read.
 */
val Context.applicationVersionNumber: String
    get() = packageManager.getPackageInfo(packageName, 0).versionName ?: ""

/**
 * A null context gives an empty string instead of a lookup.
 */
@JvmName("getApplicationVersionNumberOrEmpty")
fun Context?.getApplicationVersionNumber(): String = this?.applicationVersionNumber ?: ""

/**
 * The same lookup as a plain function, for callers that pass the context as an argument.
 */
@JvmName("getApplicationVersionNumberOf")
fun getApplicationVersionNumber(context: Context?): String = context.getApplicationVersionNumber()
