/*
 * Groups five SingleLiveEvent holders: download and upload speed for the device and for the home,
 * each wrapped in LoadableResource<Double>, plus the run's state as LoadableResource<Unit>.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import coop.nisc.android.core.viewmodel.LoadableResource
import coop.nisc.android.core.viewmodel.SingleLiveEvent

/** The events one speed test run of a router reports: each measured speed (Mbps) and the run's state. */
class LiveSpeedTestEvents {
    val liveDeviceDownloadSpeed = SingleLiveEvent<LoadableResource<Double>>()
    val liveDeviceUploadSpeed = SingleLiveEvent<LoadableResource<Double>>()
    val liveHomeDownloadSpeed = SingleLiveEvent<LoadableResource<Double>>()
    val liveHomeUploadSpeed = SingleLiveEvent<LoadableResource<Double>>()
    val liveSpeedTestStatus = SingleLiveEvent<LoadableResource<Unit>>()
}
