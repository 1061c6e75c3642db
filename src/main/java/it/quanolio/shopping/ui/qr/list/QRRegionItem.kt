/*
 * One QR region as the list shows it; description may be null.
 */
package it.quanolio.shopping.ui.qr.list

data class QRRegionItem(val id: Long, val title: String, val description: String?)
