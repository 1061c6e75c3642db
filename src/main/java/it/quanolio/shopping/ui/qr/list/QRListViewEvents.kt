/*
 * User actions on the QR region list, sent from view to presenter.
 */
package it.quanolio.shopping.ui.qr.list

sealed class QRListViewEvents {
    data class RegionItemClicked(val item: QRRegionItem, val isExpanded: Boolean) : QRListViewEvents()
}
