/*
 * Event object that carries the account a reconnect applies to.
 */
package coop.nisc.android.core.event.payment

import coop.nisc.android.core.pojo.account.Account

class ReconnectEvent(val account: Account)
