/*
 * Inherits all of NormalNotification's behaviour; only its own class and TAG set it apart from a
 * plain normal notification.
 */
package coop.nisc.android.core.pojo.messenger.notification

/**
 * The prepaid balance notification; TAG names its tab on the edit settings screen.
 */
class PrepaidNotification(id: String, display: String, description: String?) :
    NormalNotification(id, display, description) {

    companion object {
        const val TAG = "PrepaidNotification"
    }
}
