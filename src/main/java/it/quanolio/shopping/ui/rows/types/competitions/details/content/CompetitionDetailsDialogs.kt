/*
 * Dialogs the competition details content can show: confirmation, error and success.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details.content

import it.quanolio.shopping.domain.common.model.DialogType

enum class CompetitionDetailsDialogs : DialogType { CONFIRMATION, ERROR, SUCCESS }
