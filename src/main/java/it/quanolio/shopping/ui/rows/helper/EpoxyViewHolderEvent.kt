package it.quanolio.shopping.ui.rows.helper

/** What a list cell's holder went through, keyed by the holder. */
sealed class EpoxyViewHolderEvent<T> {
    data class VisibilityChanged<T>(val holderKey: Int, val item: T, val visibilityState: Int) : EpoxyViewHolderEvent<T>()
    data class Bound<T>(val holderKey: Int, val item: T) : EpoxyViewHolderEvent<T>()
}
