/*
 * Told when a request completes or fails, with an integer failure reason.
 */
package it.quanolio.shopping.services.content

interface NetworkCallbackListener {
    fun requestComplete()
    fun requestFailed(failReason: Int)
}
