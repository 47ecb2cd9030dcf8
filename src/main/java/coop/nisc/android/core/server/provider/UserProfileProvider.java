/*
 * Declares the user-profile operations a data provider offers: fetching a profile by id as raw
 * JSON or as a Profile, creating and saving profiles, setting paper-bill choices, managing hint
 * questions and marking notifications seen. Every method reports failure through
 * DataProviderException.
 */
package coop.nisc.android.core.server.provider;

import coop.nisc.android.core.pojo.hintquestions.HintQuestions;
import coop.nisc.android.core.pojo.industry.SystemOfRecord;
import coop.nisc.android.core.pojo.userprofile.Profile;
import coop.nisc.android.core.pojo.utility.GenericStatus;
import coop.nisc.android.core.server.response.DataProviderException;

public interface UserProfileProvider {

    String getUserProfileJson(String ascentInfoId) throws DataProviderException;

    Profile getUserProfile(String ascentInfoId) throws DataProviderException;

    Profile saveMeterDescriptions(Profile existingProfile) throws DataProviderException;

    /**
     * Unlike setPaperBillChoice, this targets one account number within the given system of
     * record.
     */
    void setAccountPaperBillChoice(long account, Boolean isPaperBill, SystemOfRecord system) throws DataProviderException;

    String createUserProfile(Profile newUserProfile) throws DataProviderException;

    HintQuestions getSecretHintQuestions(String username, SystemOfRecord systemOfRecord) throws DataProviderException;

    GenericStatus updateHintQuestions(HintQuestions hintQuestions) throws DataProviderException;

    void setPaperBillChoice(String ascentInfoId, Boolean isPaperBill) throws DataProviderException;

    void setNotificationSeen(String notifId) throws DataProviderException;
}
