package it.quanolio.shopping.ui.rows.types.films.list.model

import it.quanolio.androidsdk.models.Media

/** A film of the cinema list with its show times ("yyyy-MM-dd'T'HH:mm"). */
data class Movie(val id: Int, val title: String?, val url: String?, val thumbnail: Media?, val showtimes: List<String>?)
