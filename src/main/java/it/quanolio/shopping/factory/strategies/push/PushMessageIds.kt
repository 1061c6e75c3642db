/*
 * Holds the guest and signed-in push message ids, either of which may be null.
 */
package it.quanolio.shopping.factory.strategies.push

class PushMessageIds(val guestPushMessageId: String?, val pushMessageId: String?)
