/*
 * Marker type shared by search list entries: section headers and result items.
 */
package it.quanolio.shopping.api.search.model

interface SearchListItem

data class SearchSectionHeader(val title: String) : SearchListItem

data class SearchSectionItem(
    val id: Int,
    val type: SearchResultType,
    val title: String,
    val thumbnailUrl: String?
) : SearchListItem
