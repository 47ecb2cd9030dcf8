/*
 * Lists four service states: active, pending connect, pending disconnect and inactive.
 */
package coop.nisc.android.core.pojo.servicelocation

enum class ServiceStatus {
    ACTIVE,
    PENDING_CONNECT,
    PENDING_DISCONNECT,
    INACTIVE
}
