/*
 * Orders requests by soCloseDt, newest first; a null close time counts as 0L and so sorts after
 * every positive time.
 */
package coop.nisc.android.core.ui.fragment

import coop.nisc.android.core.pojo.contactus.ServiceRequest

/** Past service requests, the most recently closed first. */
class PastServiceRequestComparator : Comparator<ServiceRequest> {
    override fun compare(p1: ServiceRequest, p2: ServiceRequest) = (p2.soCloseDt ?: 0L).compareTo(p1.soCloseDt ?: 0L)
}
