package coop.nisc.android.core.smarthubwifi.server

import android.content.Context
import android.widget.Toast
import coop.nisc.android.core.R
import coop.nisc.android.core.annotation.Mockable
import javax.inject.Inject

/**
 * The manager which will be used to track operations in-progress for CPE devices., so we don't
 * run the same operation twice
 */
@Mockable
open class WIFIOperationManager @Inject constructor(
    val context: Context
) {

    /** A map of CPE IDs and a list of operation types corresponding to that CPE ID*/
    private var cpeCurrentOperationMap = HashMap<String, ArrayList<WIFIOperationType>>()

    /**
     * CPEs never marked are treated as online.
     */
    private var cpeOfflineMap = HashMap<String, Boolean>()

    /**
     * Used to add the operation type to the array per a specific CPE
     *
     * @param cpeId The ID of the CPE
     * @param type The type of operation to be added to the operation list
     */
    fun addOperationType(cpeId: String, type: WIFIOperationType): Boolean {

        // The new list is only stored in the map when the operation is accepted.
        val operationList = cpeCurrentOperationMap[cpeId] ?: ArrayList()

        // Offline CPEs still accept ALERT_ACTION; every other type is refused with a toast.
        if (isCpeOffline(cpeId) && type != WIFIOperationType.ALERT_ACTION) {
            Toast.makeText(context, context.getString(R.string.cpe_offline), Toast.LENGTH_LONG).show()
            return false
        }

        // Only one operation of any type may run per CPE at a time, so any existing entry blocks a
        // new one, including a duplicate of the same type.
        return if (operationList.size == 0) {
            operationList.add(type)
            cpeCurrentOperationMap[cpeId] = operationList
            return true
        } else {
            Toast.makeText(context, context.getString(R.string.wifi_operation_in_progress), Toast.LENGTH_LONG).show()
            false
        }

    }

    /**
     * Used to remove the operation type from the array per a specific CPE
     *
     * @param cpeId The ID of the CPE
     * @param type The type of operation to be removed from the operation list
     */
    fun removeOperationType(cpeId: String, type: WIFIOperationType) {
        // Removing from a CPE with no list works on a throwaway list and has no effect.
        val operationList = cpeCurrentOperationMap[cpeId] ?: ArrayList()
        operationList.remove(type)
    }

    /**
     * Gets the current list of WIFIOperationTypes for a given CPE. This can be used to determine
     * if what type of actions are currently occuring
     *
     * @param cpeId The ID of the CPE
     *
     * @return The list of current operations, or an empty list if the manager doesn't have one
     */
    fun getCurrentOperations(cpeId: String): List<WIFIOperationType> {
        // Returns the live stored list, so it reflects later adds and removes.
        return cpeCurrentOperationMap[cpeId] ?: ArrayList()
    }

    fun setCpeOffline(cpeId: String, offline: Boolean) {
        cpeOfflineMap[cpeId] = offline
    }

    fun isCpeOffline(cpeId: String): Boolean {
        return cpeOfflineMap[cpeId] ?: false
    }

    fun clear() {
        // Replaces the maps rather than clearing them, so lists already returned by
        // getCurrentOperations are not emptied.
        cpeCurrentOperationMap = HashMap()
        cpeOfflineMap = HashMap()
    }
}
