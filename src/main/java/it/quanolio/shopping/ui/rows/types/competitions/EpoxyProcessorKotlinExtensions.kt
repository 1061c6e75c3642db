/*
 * DSL functions on ModelCollector for the two competition models. Each builds its model, applies
 * the initializer, then adds the model.
 */
package it.quanolio.shopping.ui.rows.types.competitions

import com.airbnb.epoxy.ModelCollector

fun ModelCollector.competitionRowSingleItem(modelInitializer: CompetitionRowSingleItemBuilder.() -> Unit) {
  val model = CompetitionRowSingleItem_()
  model.modelInitializer()
  add(model)
}

fun ModelCollector.competitionsRowListItem(modelInitializer: CompetitionsRowListItemBuilder.() -> Unit) {
  val model = CompetitionsRowListItem_()
  model.modelInitializer()
  add(model)
}
