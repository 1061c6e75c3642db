package it.quanolio.shopping.domain.common.model

/**
 * Represents a dismissed dialog.
 */
object Dismissed : DismissibleState
