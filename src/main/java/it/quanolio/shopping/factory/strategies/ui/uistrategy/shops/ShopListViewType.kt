/*
 * Whether the shop list shows its categories collapsed or expanded.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.shops

enum class ShopListViewType { CATEGORIES_COLLAPSED, CATEGORIES_EXPANDED }
