package it.quanolio.shopping.services.images

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/** Downloads an image ahead of its screen so the HTTP layer has it when shown. */
object ImageHelper {
    private val client by lazy { OkHttpClient() }

    fun preFetchImage(url: String?) {
        val request = url?.takeIf { it.isNotBlank() }?.let { runCatching { Request.Builder().url(it).build() }.getOrNull() } ?: return
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {}
            override fun onResponse(call: Call, response: Response) = response.close()
        })
    }
}
