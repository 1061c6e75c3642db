/*
 * Identifies a tier by its numeric id alone; equality compares only that id.
 */
package it.quanolio.shopping.ui.tiers.model

data class TierData(val id: Int)
