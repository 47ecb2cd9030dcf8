/*
 * Keeps the meters for a meter-picking screen, groups them by industry and tracks which meters are
 * selected. The first call to init fills both the flat list and the industry-to-meters map, and
 * every other method reads that map. resetSelectedMeters replaces the selection with every meter
 * of a newly chosen industry. addToSelectedMeters and removeFromSelectedMeters then adjust that
 * selection one meter at a time.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.ViewModel
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.usage.ParentAndSubMeters
import coop.nisc.android.core.util.UtilUsage

class MeterSelectViewModel : ViewModel() {

    private val allMeters = ArrayList<Meter>()
    private var selectedIndustry: Industry? = null

    private val industryToMeterMap = HashMap<Industry, ArrayList<Meter>>()
    private val parentsAndSubMeters = ArrayList<ParentAndSubMeters>()
    /**
     * A LinkedHashSet ignores a meter that is added twice and keeps the order meters were added,
     * which is the order getSelectedMeters returns.
     */
    private var selectedMeters: MutableSet<Meter> = LinkedHashSet()

    fun init(meters: ArrayList<Meter>) {
        // Only the first call with a non-empty list fills the data, so calling it again does not
        // add each meter to the map a second time.
        if (allMeters.isEmpty()) {
            allMeters.addAll(meters)
            buildIndustryToMeterMap(meters)
        }
    }

    fun getParentsAndSubMeters(industry: Industry?): ArrayList<ParentAndSubMeters> {
        // The same list is cleared and refilled on every call, so a list returned by an earlier
        // call changes as well.
        parentsAndSubMeters.clear()
        val meters = industryToMeterMap[industry]
        if (meters != null) {
            parentsAndSubMeters.addAll(UtilUsage.buildParentsAndSubs(meters))
        }
        return parentsAndSubMeters
    }

    fun getSortedIndustries(): List<Industry> {
        return industryToMeterMap.keys.sortedBy { it.name }
    }

    fun meterSelected(meter: Meter): Boolean {
        return selectedMeters.contains(meter)
    }

    fun addToSelectedMeters(meter: Meter) {
        selectedMeters.add(meter)
    }

    fun removeFromSelectedMeters(meter: Meter) {
        selectedMeters.remove(meter)
    }

    fun getSelectedMeters(): ArrayList<Meter> {
        // Returns a copy, so changing the returned list does not change the selection.
        return ArrayList(selectedMeters)
    }

    fun resetSelectedMeters(industry: Industry?) {
        // Picking the same industry again keeps any manual changes. An industry with no meters, or
        // null, leaves the selection empty.
        if (selectedIndustry != industry) {
            selectedIndustry = industry
            val meters = industryToMeterMap[industry]
            selectedMeters.clear()
            selectedMeters.addAll(meters ?: ArrayList())
        }
    }

    private fun buildIndustryToMeterMap(meters: ArrayList<Meter>) {
        for (meter in meters) {
            val meterList = industryToMeterMap[meter.industry] ?: ArrayList()
            meterList.add(meter)
            industryToMeterMap[meter.industry] = meterList
        }
    }

}
