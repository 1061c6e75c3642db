/*
 * Contract for a screen that shows a queue of snack bar models.
 */
package it.quanolio.shopping.delegate

import it.quanolio.shopping.domain.common.model.SimpleSnackBarModel

interface ISnackBarDelegate {
    fun handleSnackBarQueue(queue: List<SimpleSnackBarModel>)
}
