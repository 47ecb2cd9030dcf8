/*
 * MessengerTransport pairs one of these channels with the address it reaches.
 */
package coop.nisc.android.core.pojo.messenger

/**
 * How a notification is delivered: text message, voice call or email.
 */
enum class MessengerTransportType {
    SMS,
    IVR,
    EMAIL
}
