/*
 * Fetches program-management form data from the secured web service: form groups, the forms in one
 * group, prefill data and submission eligibility. Each public method builds a URL under a single
 * base path, adds query parameters where needed, takes a RestClient from the injected Provider and
 * hands it one of four response handlers created once per instance. Group and form lists then pass
 * through a validation step that rejects the whole list if any entry lacks a required field.
 * Prefill data and eligibility are returned as parsed.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.FormPreFillData
import coop.nisc.android.core.pojo.FormSubmissionEligibility
import coop.nisc.android.core.pojo.ProgramManagementForm
import coop.nisc.android.core.pojo.ProgramManagementFormGroup
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException

import java.net.HttpURLConnection

import javax.inject.Inject
import javax.inject.Provider

class WebServiceProgramManagementFormsProvider @Inject constructor(
    private val urlProvider: UrlProvider, @Secured private val restClientProvider: Provider<RestClient>, private val parser: Parser
) : ProgramManagementFormsProvider {

    /**
     * Resolved once at construction, so every request from this instance uses the host urlProvider
     * returned at that moment; host H gives H/secured/program-management.
     */
    private val baseUrl = "${urlProvider.get()}$BASE_PROGRAM_MANAGEMENT_URL"

    /**
     * Each handler holds the Gson TypeToken for one response shape and is reused across calls
     * rather than rebuilt per request.
     */
    private val groupsResponseHandler = SimpleResponseHandler(object : TypeToken<List<ProgramManagementFormGroup>>() {}, parser, null)
    private val formsResponseHandler = SimpleResponseHandler(object : TypeToken<List<ProgramManagementForm>>() {}, parser, null)
    private val prefillDataResponseHandler = SimpleResponseHandler(object : TypeToken<FormPreFillData>() {}, parser, null)
    /**
     * This is the only handler given a non-null third argument, NOT_ELIGIBLE, which fits the
     * non-null return type of getFormSubmissionEligibility.
     */
    private val submissionEligibilityResponseHandler = SimpleResponseHandler(object : TypeToken<FormSubmissionEligibility>() {}, parser, FormSubmissionEligibility.NOT_ELIGIBLE)

    /**
     * Checks every group for a name and a no-forms message. A single bad group fails the whole
     * call with a DataProviderException carrying code 403, while an empty list passes through
     * unchanged.
     */
    private fun getValidatedFormGroupsResult(groups: List<ProgramManagementFormGroup>): List<ProgramManagementFormGroup> {

        groups.forEach { group ->
            if (group.name == null || group.noAvailableFormsMessage == null) {
                throw DataProviderException("Invalid data returned from server", HttpURLConnection.HTTP_FORBIDDEN)
            }
        }

        return groups
    }

    /**
     * Applies the same rule to forms: id, url, displayName and submissionLimitMessage must all be
     * non-null, or the whole list is rejected with code 403.
     */
    private fun getValidatedFormsResult(forms: List<ProgramManagementForm>): List<ProgramManagementForm> {

        forms.forEach { form ->
            if (form.id == null || form.url == null || form.displayName == null || form.submissionLimitMessage == null) {
                throw DataProviderException("Invalid data returned from server", HttpURLConnection.HTTP_FORBIDDEN)
            }
        }

        return forms
    }

    override fun getProgramFormGroups(): List<ProgramManagementFormGroup> {
        // Requests the base path plus /groups with no query parameters.
        val get = restClientProvider.get().get("$baseUrl$GROUPS_PATH", groupsResponseHandler)

        return getValidatedFormGroupsResult(get)
    }

    override fun getFormsForGroup(groupName: String, customerId: Long, accountId: Long, serviceLocationNumber: String): List<ProgramManagementForm> {
        // All four parameters are always added, and the numeric ids are sent as decimal text, so
        // customerId 42 goes out as the string "42".
        val queryParameters = QueryParameters.Builder().add(GROUP_QUERY_PARAM, groupName).add(CUSTOMER_ID_QUERY_PARAM, customerId.toString())
            .add(ACCOUNT_ID_QUERY_PARAM, accountId.toString()).add(SERVICE_LOCATION_NBR_QUERY_PARAM, serviceLocationNumber).build()
        val get = restClientProvider.get().get("$baseUrl$FORMS_PATH", queryParameters, formsResponseHandler)

        return getValidatedFormsResult(get)
    }

    override fun getPrefillData(customerId: String, accountId: String, serviceLocationNumber: String): FormPreFillData? {
        val queryParameters = QueryParameters.Builder().add(CUSTOMER_ID_QUERY_PARAM, customerId).add(ACCOUNT_ID_QUERY_PARAM, accountId)
            .add(SERVICE_LOCATION_NBR_QUERY_PARAM, serviceLocationNumber).build()

        // Returns the parsed prefill data without validation; unlike getFormsForGroup, the ids
        // arrive here already as strings.
        return restClientProvider.get().get("$baseUrl$PREFILL_DATA_PATH", queryParameters, prefillDataResponseHandler)
    }

    override fun getFormSubmissionEligibility(formId: String, accountId: String, serviceLocationNumber: String): FormSubmissionEligibility {
        val queryParameters = QueryParameters.Builder().add(FORM_ID_QUERY_PARAM, formId).add(ACCOUNT_ID_QUERY_PARAM, accountId)
            .add(SERVICE_LOCATION_NBR_QUERY_PARAM, serviceLocationNumber).build()

        return restClientProvider.get().get("$baseUrl$SUBMISSION_ELIGIBILITY_PATH", queryParameters, submissionEligibilityResponseHandler)
    }

    companion object {

        private const val GROUP_QUERY_PARAM = "group"
        private const val CUSTOMER_ID_QUERY_PARAM = "customerId"
        private const val ACCOUNT_ID_QUERY_PARAM = "accountId"
        private const val SERVICE_LOCATION_NBR_QUERY_PARAM = "serviceLocationNumber"
        private const val FORM_ID_QUERY_PARAM = "formId"
        private const val GROUPS_PATH = "/groups"
        private const val BASE_PROGRAM_MANAGEMENT_URL = "/secured/program-management"
        private const val FORMS_PATH = "/forms"
        private const val PREFILL_DATA_PATH = "/prefill-data"
        private const val SUBMISSION_ELIGIBILITY_PATH = "/submission-eligibility"
    }
}
