/*
 * Creates a FilmsListItem_ model, applies the caller's configuration to it, then adds it to the
 * collector.
 */
package it.quanolio.shopping.ui.rows.types.films.list.view

import com.airbnb.epoxy.ModelCollector

inline fun ModelCollector.filmsListItem(modelInitializer: FilmsListItemBuilder.() -> Unit) {
    FilmsListItem_().apply {
        modelInitializer()
        this@filmsListItem.add(this)
    }
}
