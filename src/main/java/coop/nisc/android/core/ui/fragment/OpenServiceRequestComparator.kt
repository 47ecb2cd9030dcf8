/*
 * Orders service requests by open date.
 */
package coop.nisc.android.core.ui.fragment

import coop.nisc.android.core.pojo.contactus.ServiceRequest

/** Open and pending service requests, the most recently opened first. */
class OpenServiceRequestComparator : Comparator<ServiceRequest> {
    /**
     * Reversing the operands sorts newest first.
     */
    override fun compare(p1: ServiceRequest, p2: ServiceRequest) = p2.soOpenDt.compareTo(p1.soOpenDt)
}
