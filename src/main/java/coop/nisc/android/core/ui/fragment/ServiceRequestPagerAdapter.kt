/*
 * Tab 0 is the pending list unless isPastOnly; every other position is the past list. For example,
 * 2 tabs give pending then past, and 1 past-only tab gives past.
 */
package coop.nisc.android.core.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The service request tabs: pending then past, or past alone. */
class ServiceRequestPagerAdapter(fragment: Fragment, private val numTabs: Int, private val isPastOnly: Boolean) :
    FragmentStateAdapter(fragment) {

    override fun getItemCount() = numTabs

    override fun createFragment(position: Int): Fragment =
        if (position == 0 && !isPastOnly) PendingServiceRequestFragment() else ServiceRequestListFragment()
}
