package it.quanolio.shopping.ui.home.movies.common

import it.quanolio.androidsdk.models.Media

/** A film in the cinema list. */
data class MovieItem(val title: String?, val image: Media?, val playingHours: String?, val movieUrl: String?)
