/*
 * Declares the program form calls: listing groups, the forms of a named group for a customer,
 * account and service location, prefill data, and submission eligibility. Failures surface as
 * DataProviderException.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.FormPreFillData
import coop.nisc.android.core.pojo.FormSubmissionEligibility
import coop.nisc.android.core.pojo.ProgramManagementForm
import coop.nisc.android.core.pojo.ProgramManagementFormGroup
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Program forms the member can fill in.
 */
interface ProgramManagementFormsProvider {

    /**
     * Takes no arguments, unlike the other form calls.
     */
    @Throws(DataProviderException::class)
    fun getProgramFormGroups(): List<ProgramManagementFormGroup>

    /**
     * Takes the customer and account as Longs, while getPrefillData and
     * getFormSubmissionEligibility take them as Strings, so callers convert between the two.
     */
    @Throws(DataProviderException::class)
    fun getFormsForGroup(groupName: String, customerId: Long, accountId: Long, serviceLocationNumber: String): List<ProgramManagementForm>

    /**
     * May return null, which callers must handle before filling in fields.
     */
    @Throws(DataProviderException::class)
    fun getPrefillData(customerId: String, accountId: String, serviceLocationNumber: String): FormPreFillData?

    @Throws(DataProviderException::class)
    fun getFormSubmissionEligibility(formId: String, accountId: String, serviceLocationNumber: String): FormSubmissionEligibility
}
