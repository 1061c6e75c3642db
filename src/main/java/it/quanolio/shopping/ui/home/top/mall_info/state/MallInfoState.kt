/*
 * States of the mall info header: loaded opening hours, or an error carrying its cause.
 */
package it.quanolio.shopping.ui.home.top.mall_info.state

import it.quanolio.shopping.model.OpeningHourModelObject

sealed class MallInfoState {
    data class OpenHoursState(val openHours: OpeningHourModelObject) : MallInfoState()
    data class ErrorState(val error: Throwable) : MallInfoState()
}
