/*
 * Each extension builds one generated Epoxy model, applies the caller's builder lambda to it with
 * also, and only then adds the configured model to the collector.
 */
package it.quanolio.shopping.ui.rows.types.posts

import com.airbnb.epoxy.ModelCollector

fun ModelCollector.midSectionItem(
    modelInitializer: MidSectionItemBuilder.() -> Unit) {
  add(MidSectionItem_()
      .also(modelInitializer))
}

fun ModelCollector.postRowSingleItem(
    modelInitializer: PostRowSingleItemBuilder.() -> Unit) {
  add(PostRowSingleItem_()
      .also(modelInitializer))
}

fun ModelCollector.postsRowListItem(
    modelInitializer: PostsRowListItemBuilder.() -> Unit) {
  add(PostsRowListItem_()
      .also(modelInitializer))
}
