/*
 * Holds a category chip's optional id, its name and whether it is selected.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.model

data class RewardCategoryModel(val id: Int?, val name: String, val isSelected: Boolean)
