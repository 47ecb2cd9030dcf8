/*
 * Fetches terms and conditions settings of a requested type through the injected provider, logging
 * any DataProviderException with the type before passing the same exception on to the caller.
 */
package coop.nisc.android.core.termsandconditions.model

import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.terms.TermsAndConditionsSettings
import coop.nisc.android.core.pojo.terms.TermsAndConditionsTypes
import coop.nisc.android.core.server.provider.TermsAndConditionsProvider
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject

class TermsAndConditionsModel @Inject constructor(private val provider: TermsAndConditionsProvider) {

    @Throws(DataProviderException::class)
    fun getTermsAndConditions(type: TermsAndConditionsTypes): TermsAndConditionsSettings {
        try {
            return provider.getTermsAndConditions(type)
        } catch(e: DataProviderException){
            Logger.e(TermsAndConditionsModel::class.java, "Could not fetch terms for $type", e)
            // Rethrows the original exception unchanged, so callers still receive the failure
            // after it has been logged.
            throw e
        }
    }
}
