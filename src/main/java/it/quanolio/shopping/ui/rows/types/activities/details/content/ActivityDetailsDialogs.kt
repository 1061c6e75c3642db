package it.quanolio.shopping.ui.rows.types.activities.details.content

import it.quanolio.shopping.domain.common.model.DialogType

/** SIGN_UP is the "sign in first" prompt. */
enum class ActivityDetailsDialogs : DialogType { SUCCESS, ERROR, CONFIRMATION, SIGN_UP }
