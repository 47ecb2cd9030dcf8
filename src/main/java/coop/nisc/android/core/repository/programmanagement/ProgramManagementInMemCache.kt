/*
 * Holds form groups in memory per service-provider domain, keying every read, write and
 * single-domain removal by whichever domain is current at the moment of the call.
 */
package coop.nisc.android.core.repository.programmanagement

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.Injector
import coop.nisc.android.core.pojo.ProgramManagementFormGroup

object ProgramManagementInMemCache {
    private val formGroupsMap = mutableMapOf<String, List<ProgramManagementFormGroup>>()

    /**
     * A getter rather than a stored value, so each access asks the injector again and picks up a
     * domain switch.
     */
    private val injector: Injector
        get() = SmartHubToothpick.getInjector()

    private val serviceProviderContext: ServiceProviderContext
        get() = injector.getInstance(ServiceProviderContext::class.java)

    val groups: List<ProgramManagementFormGroup>?
        get() = formGroupsMap.get(serviceProviderContext.currentDomain)

    fun setGroups(groups: List<ProgramManagementFormGroup>) {
        formGroupsMap[serviceProviderContext.currentDomain] = groups
    }

    fun clearGroupsForCurrentDomain() {
        formGroupsMap.remove(serviceProviderContext.currentDomain)
    }

    /**
     * Drops the groups of every domain, unlike the method above.
     */
    fun clearGroups() {
        formGroupsMap.clear()
    }
}
