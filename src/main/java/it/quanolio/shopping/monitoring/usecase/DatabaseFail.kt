package it.quanolio.shopping.monitoring.usecase

/**
 * Notifies that there was an error while retrieving the local guest
 * or updating it.
 */
class DatabaseFail(cause: Throwable) : Exception(cause)
