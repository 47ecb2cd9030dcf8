/*
 * Immutable state for a navigation drawer, idle with no groups by default.
 */
package coop.nisc.android.core.viewmodel

import coop.nisc.android.core.pojo.ProgramManagementFormGroup

data class NavDrawerUiState(
    val loading: Boolean = false,
    val error: Exception? = null,
    val programManagementGroups: List<ProgramManagementFormGroup> = emptyList()
)
