/*
 * Holds the navigation drawer's UI state as a StateFlow and fills it with program-management form
 * groups once, when the view model is created. The init coroutine sets loading, waits for the
 * repository fetch, then clears loading, so observers see loading true for the whole fetch. Each
 * change goes through update, which copies the current state and keeps the fields it does not
 * name.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.Injector
import coop.nisc.android.core.pojo.exceptions.ProgramManagementLoadingException
import coop.nisc.android.core.repository.programmanagement.ProgramManagementRepository
import coop.nisc.android.core.server.response.DataProviderException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The repository default is looked up through the injector parameter, so passing another injector
 * changes where it comes from, while passing a repository directly skips the lookup.
 */
class MemberNavigationDrawerViewModel(
        private val injector: Injector = SmartHubToothpick.getInjector(),
        private val programManagementRepository: ProgramManagementRepository = injector.getInstance(
                ProgramManagementRepository::class.java
        )
        ): ViewModel() {

    private val mutableState = MutableStateFlow(NavDrawerUiState())
    val state: StateFlow<NavDrawerUiState> = mutableState.asStateFlow()

    init {
        viewModelScope.launch {
            mutableState.update {
                it.copy(loading = true)
            }
            getProgramManagementFormGroups()
            mutableState.update {
                it.copy(loading = false)
            }
        }
    }

    private suspend fun getProgramManagementFormGroups() {
        try {
            val groups = programManagementRepository.getProgramManagementFormGroups()
            mutableState.update {
                it.copy(programManagementGroups = groups)
            }
        } catch (e: DataProviderException) {
            mutableState.update {
                it.copy(error = ProgramManagementLoadingException("Error loading groups"), programManagementGroups = listOf())
            }
        }
    }
}
