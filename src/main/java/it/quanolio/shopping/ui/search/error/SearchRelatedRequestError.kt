/*
 * Wraps a failure of the related search request, keeping the original error as its cause.
 */
package it.quanolio.shopping.ui.search.error

class SearchRelatedRequestError(cause: Throwable) : Exception(cause)
