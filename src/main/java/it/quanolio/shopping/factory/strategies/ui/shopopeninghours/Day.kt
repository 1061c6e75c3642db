/*
 * One day's opening and closing time, both kept as strings.
 */
package it.quanolio.shopping.factory.strategies.ui.shopopeninghours

data class Day(val open: String, val close: String)
