/*
 * Two-state flag for whether a form submission is allowed.
 */
package coop.nisc.android.core.pojo

enum class FormSubmissionEligibility {
    ELIGIBLE,
    NOT_ELIGIBLE
}
