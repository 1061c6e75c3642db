/*
 * Parsed row content: Single wraps one RowItem, List wraps several plus a description, and Unknown
 * stands for a row that is neither. RowType pairs each kind with its lowercase wire name.
 */
package it.quanolio.shopping.api.model.rows

sealed class Row {
    object Unknown : Row()

    data class Single(
        val id: Int,
        val rowType: RowType,
        val title: String,
        val seeAll: String,
        val ratio: Float,
        val seeAllExtra: String,
        val item: RowItem
    ) : Row()

    /**
     * The items field spells out kotlin.collections.List because this class's own name, List,
     * shadows it inside Row.
     */
    data class List(
        val id: Int,
        val rowType: RowType,
        val title: String,
        val seeAll: String,
        val ratio: Float,
        val seeAllExtra: String,
        val items: kotlin.collections.List<RowItem>,
        val description: String
    ) : Row()
}

enum class RowType(val serializedName: String) {
    UNKNOWN("unknown"),
    ACTIVITY("activity"),
    POST("post"),
    FILM("film"),
    REWARD("reward"),
    COMPETITION("competition"),
    ACTIVITIES("activities"),
    POSTS("posts"),
    FILMS("films"),
    REWARDS("rewards"),
    REWARD_CATEGORY("reward_category"),
    COMPETITIONS("competitions")
}
