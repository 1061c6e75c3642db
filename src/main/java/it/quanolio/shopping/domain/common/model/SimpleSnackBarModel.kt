package it.quanolio.shopping.domain.common.model

import java.util.UUID

/**
 * Represents a snackbar with a simple message.
 * @property id the identifier of the snackbar.
 * @property message the message to be shown in the snackbar.
 */
data class SimpleSnackBarModel(val id: UUID, val message: String)
