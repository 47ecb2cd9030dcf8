/*
 * Loads the program management forms for one group from the repository and turns any failure into
 * a FormSelectScreenInitException that carries the group name. The suspend invoke passes its
 * arguments straight to the repository, and its catch hands every exception to handleError.
 * handleError returns Nothing, so it always throws. Cancellation passes through untouched, data
 * provider errors keep their string resource, and any other error is logged before being wrapped.
 */
package coop.nisc.android.core.domain.programmanagement

import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.ProgramManagementForm
import coop.nisc.android.core.pojo.exceptions.FormSelectScreenInitException
import coop.nisc.android.core.repository.programmanagement.ProgramManagementRepository
import coop.nisc.android.core.server.response.DataProviderException
import java.util.concurrent.CancellationException
import javax.inject.Inject

class GetFormsForGroupRule @Inject constructor(
    private val programManagementRepository: ProgramManagementRepository,
) {

    suspend operator fun invoke(
        groupName: String,
        customerId: Long,
        accountId: Long,
        serviceLocationNumber: String
    ): List<ProgramManagementForm> {
        return try {
            programManagementRepository.getProgramManagementFormsForGroup(
                groupName = groupName,
                customerId = customerId,
                accountId = accountId,
                serviceLocationNumber = serviceLocationNumber
            )
        } catch (e: Exception) {
            // Because handleError returns Nothing, the catch branch type-checks as the List result
            // without producing a value.
            handleError(e, groupName)
        }
    }

    private fun handleError(e: Exception, groupName: String): Nothing {
        if (e is CancellationException) {
            //any child coroutine that is cancelled automatically cancels its parent's coroutine
            //therefore cancellation exceptions should be rethrown, upstream will handle
            throw e
        } else if (e is DataProviderException) {
            // A string resource id of 0 becomes null, so the exception carries a resource only
            // when the provider error supplies a nonzero one.
            throw FormSelectScreenInitException(
                formsGroupName = groupName,
                cause = e,
                stringRes = e.getErrorStringRes(0).takeUnless { it == 0 },
            )
        } else {
            Logger.e(
                GetFormsForGroupRule::class.java,
                UNEXPECTED_ERROR_MSG,
                e
            )
            throw FormSelectScreenInitException(
                formsGroupName = groupName,
                cause = e,
            )
        }
    }

    companion object {
        private const val UNEXPECTED_ERROR_MSG = "Unexpected exception encountered loading forms:"
    }

}
