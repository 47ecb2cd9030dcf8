/*
 * Provides one process-wide coroutine scope that runs on the Default dispatcher.
 */
package coop.nisc.android.core.extensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Scope for work that must outlive the screen that starts it; lives as long as the process.
 * A failing child does not cancel the others.
 */
val applicationScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

/**
 * Accessor for callers that cannot read the top-level property; it returns the same scope every
 * time.
 */
@JvmName("applicationScopeInstance")
fun getApplicationScope(): CoroutineScope = applicationScope
