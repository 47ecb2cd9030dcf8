/*
 * Holds the program management form groups for the navigation drawer, empty by default.
 */
package coop.nisc.android.core.ui.widget

import coop.nisc.android.core.pojo.ProgramManagementFormGroup

data class NavDrawerOptionsData(
    val programManagementFormGroups: List<ProgramManagementFormGroup> = listOf(),
)
