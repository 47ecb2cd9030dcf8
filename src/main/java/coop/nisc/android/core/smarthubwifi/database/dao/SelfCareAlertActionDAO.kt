/*
 * Room access to wifi_self_care_alert_actions, with REPLACE inserts and lookups of all actions or
 * one per alert.
 */
package coop.nisc.android.core.smarthubwifi.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import coop.nisc.android.core.smarthubwifi.pojo.SelfCareAlertAction

@Dao
interface SelfCareAlertActionDAO {

    /**
     * An action with the same primary key is replaced; returns the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSelfCareAlertAction(selfCareAlertAction: SelfCareAlertAction): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSelfCareAlertActions(selfCareAlertActions: List<SelfCareAlertAction>)

    /**
     * Rows are matched by primary key; an action not stored changes nothing.
     */
    @Delete
    fun deleteSelfCareAlertAction(selfCareAlertAction: SelfCareAlertAction)

    @Delete
    fun deleteSelfCareAlertActions(selfCareAlertActions: List<SelfCareAlertAction>)

    @Update
    fun updateSelfCareAlertAction(selfCareAlertAction: SelfCareAlertAction)

    @Update
    fun updateSelfCareAlertActions(selfCareAlertActions: List<SelfCareAlertAction>)

    @Query("DELETE FROM wifi_self_care_alert_actions")
    fun clear()

    @Query("SELECT * FROM wifi_self_care_alert_actions")
    fun getAllSelfCareAlertActions(): List<SelfCareAlertAction>

    /**
     * If several actions share the alert id, one of them is returned in no set order; null when
     * none does.
     */
    @Query("SELECT * FROM wifi_self_care_alert_actions WHERE alert_id = :alertId LIMIT 1")
    fun getSelfCareAlertActionByAlert(alertId: String): SelfCareAlertAction?
}
