/*
 * Maps each post id to one file, posts/<id>.html, under the app cache directory, so a later save
 * overwrites the earlier one.
 */
package it.quanolio.shopping.util

import android.content.Context

import it.quanolio.androidsdk.models.Post

import java.io.File
import java.io.IOException

/** A file cache of each post's HTML page. */
object PostHTMLCacheManager {

    @Throws(IOException::class)
    fun saveHtmlForPost(context: Context, post: Post?) {
        // A null post or missing HTML writes nothing and keeps any earlier file.
        val html = post?.content?.html ?: return
        file(context, post.id).apply { parentFile?.mkdirs() }.writeText(html)
    }

    /**
     * Returns null when no file exists, including after the system clears the cache.
     */
    @Throws(IOException::class)
    fun getHtmlForPost(context: Context, post: Post): String? =
        file(context, post.id).takeIf { it.exists() }?.readText()

    private fun file(context: Context, id: Int) = File(context.cacheDir, "posts/$id.html")
}
