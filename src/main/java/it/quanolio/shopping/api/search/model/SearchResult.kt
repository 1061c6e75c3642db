/*
 * One group of search results, tagged with its result type.
 */
package it.quanolio.shopping.api.search.model

data class SearchResult(val group: SearchResultType, val items: List<SearchSectionItem>)
