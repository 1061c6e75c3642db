/*
 * Builds the generated competition model, applies the caller's setup, then adds it to the
 * collector.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list.view

import com.airbnb.epoxy.ModelCollector

/**
 * DSL-Style builder method for [CompetitionsListItem_] instances.
 */
inline fun ModelCollector.competitionsListItem(modelInitializer: CompetitionsListItemBuilder.() -> Unit) {
    CompetitionsListItem_().apply {
        modelInitializer()
        this@competitionsListItem.add(this)
    }
}
