/*
 * Extension functions that let a ModelCollector build these generated models with a DSL block.
 * Each one makes a new model, runs the caller's block on it, and then adds it.
 */
package it.quanolio.shopping.ui.rows.view_holder

import com.airbnb.epoxy.ModelCollector

fun ModelCollector.listRowTitleItem(modelInitializer: ListRowTitleItemBuilder.() -> Unit) {
    // The block runs before add, so ids and attributes must be set inside it.
    add(ListRowTitleItem_().apply(modelInitializer))
}

fun ModelCollector.singleRowTitleItem(modelInitializer: SingleRowTitleItemBuilder.() -> Unit) {
    add(SingleRowTitleItem_().apply(modelInitializer))
}

fun ModelCollector.listRowFooterItem(modelInitializer: ListRowFooterItemBuilder.() -> Unit) {
    add(ListRowFooterItem_().apply(modelInitializer))
}

fun ModelCollector.callToActionListItem(modelInitializer: CallToActionListItemBuilder.() -> Unit) {
    add(CallToActionListItem_().apply(modelInitializer))
}
