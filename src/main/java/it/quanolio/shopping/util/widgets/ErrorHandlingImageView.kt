/*
 * Gives an image view that downloads and decodes its own bitmap with RxJava: the decode runs on
 * the io scheduler and the result is set on the main thread. Every loadImage overload ends in the
 * single-URL version, and some first set an aspect ratio that onMeasure applies to the height.
 */
package it.quanolio.shopping.util.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.androidsdk.models.Media
import java.net.URL

/** Image view that loads a URL off the main thread; on a missing URL or a failed load it is left empty. */
class ErrorHandlingImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var loading: Disposable? = null
    /**
     * Once set, the ratio stays in force for later loads that do not pass one.
     */
    private var ratio: Float? = null

    fun loadImage(url: String?) {
        // Cancels any earlier load so a slower old response cannot replace the new image, and
        // clears the view at once.
        loading?.dispose()
        setImageDrawable(null)
        if (url.isNullOrBlank()) return
        loading = Single.fromCallable<Bitmap> { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setImageBitmap(it) }, { setImageDrawable(null) })
    }

    fun loadImage(url: String?, ratio: Float) {
        this.ratio = ratio
        requestLayout()
        loadImage(url)
    }

    /**
     * The ratio is height over width, so 400 by 300 gives 0.75; a zero width is clamped to 1 to
     * avoid dividing by zero.
     */
    fun loadImage(url: String?, width: Int, height: Int) = loadImage(url, height.toFloat() / width.coerceAtLeast(1))

    fun loadImage(media: Media) = loadImage(media.urls?.mobile)

    fun fade(faded: Boolean) {
        alpha = if (faded) 0.3f else 1f
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Keeps the measured width and derives the height from it, so a width of 1000 with ratio
        // 0.75 gives a height of 750.
        ratio?.let { setMeasuredDimension(measuredWidth, (measuredWidth * it).toInt()) }
    }
}
