package it.quanolio.shopping.ui.rows.types.films

import com.airbnb.epoxy.ModelCollector

/**
 * DSL-Style builder method for [FilmRowSingleItem_] instances.
 */
inline fun ModelCollector.filmRowSingleItem(modelInitializer: FilmRowSingleItemBuilder.() -> Unit) {
    // The initializer runs before add, so the model is added with its attributes set.
    FilmRowSingleItem_().apply {
        modelInitializer()
        this@filmRowSingleItem.add(this)
    }
}

/**
 * DSL-Style builder method for [FilmsRowListItem_] instances.
 */
inline fun ModelCollector.filmsRowListItem(modelInitializer: FilmsRowListItemBuilder.() -> Unit) {
    // Same order as above: the model is configured first, then added.
    FilmsRowListItem_().apply {
        modelInitializer()
        this@filmsRowListItem.add(this)
    }
}
