/*
 * The kinds of action trigger; ActionIcon has a constant of each name.
 */
package it.quanolio.shopping.ui.home.check_in.actions

enum class TriggerType { CHECK_IN, SCAN_QR, FOLLOW_X_SHOPS, COMPLETE_PROFILE }
