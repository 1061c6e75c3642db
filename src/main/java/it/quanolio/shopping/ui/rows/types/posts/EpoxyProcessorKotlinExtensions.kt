package it.quanolio.shopping.ui.rows.types.posts

import com.airbnb.epoxy.EpoxyController

/**
 * Creates the model, lets the caller set its attributes, then adds it to this controller.
 */
fun EpoxyController.midSectionItem(
    modelInitializer: MidSectionItemBuilder.() -> Unit) {
  add(MidSectionItem_()
      .also(modelInitializer))
}

fun EpoxyController.postRowSingleItem(
    modelInitializer: PostRowSingleItemBuilder.() -> Unit) {
  add(PostRowSingleItem_()
      .also(modelInitializer))
}

fun EpoxyController.postsRowListItem(
    modelInitializer: PostsRowListItemBuilder.() -> Unit) {
  add(PostsRowListItem_()
      .also(modelInitializer))
}
