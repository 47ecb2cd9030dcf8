/*
 * Voting options, which AnnualMeeting parcels by constant name.
 */
package coop.nisc.android.core.pojo.account

enum class VotingMethod {
    NONE, IN_PERSON, ELECTRONIC, MAIL, INELIGIBLE, PROXY
}
