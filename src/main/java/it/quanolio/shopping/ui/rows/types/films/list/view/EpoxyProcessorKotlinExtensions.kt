package it.quanolio.shopping.ui.rows.types.films.list.view

import com.airbnb.epoxy.m0_2

/**
 * Settings are applied before add, so the model is added fully configured.
 */
inline fun m0_2.filmsListItem(modelInitializer: FilmsListItemBuilder.() -> Unit) {
    FilmsListItem_().apply {
        modelInitializer()
        add(this)
    }
}
