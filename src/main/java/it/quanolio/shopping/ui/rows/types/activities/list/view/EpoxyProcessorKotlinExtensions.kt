/*
 * Adds a DSL function to EpoxyController that builds an ActivitiesListItem_, runs the initializer
 * on it, then adds it.
 */
package it.quanolio.shopping.ui.rows.types.activities.list.view

import com.airbnb.epoxy.EpoxyController

fun EpoxyController.activitiesListItem(modelInitializer: ActivitiesListItemBuilder.() -> Unit) {
  val model = ActivitiesListItem_()
  model.modelInitializer()
  add(model)
}
