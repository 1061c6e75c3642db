/*
 * Names the places a set of rows can appear; only HOME exists.
 */
package it.quanolio.shopping.ui.rows

enum class RowsLocation { HOME }
