/*
 * Supplies a ViewPager2 with exactly two pages, each a new RecoveryTabFragment whose type is
 * chosen from its position.
 */
package coop.nisc.android.core.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The recovery screen's two tabs: position 0 recovers the password, 1 the login e-mail. */
class AccountRecoveryPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = 2

    /**
     * Any position other than 0 gives EMAIL, and with an item count of 2 that is only position 1.
     */
    override fun createFragment(position: Int): Fragment = RecoveryTabFragment.newInstance(
        if (position == 0) RecoveryTabFragment.RecoveryTabType.PASSWORD else RecoveryTabFragment.RecoveryTabType.EMAIL
    )
}
