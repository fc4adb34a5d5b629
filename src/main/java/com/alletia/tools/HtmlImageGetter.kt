package com.alletia.tools

import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.widget.TextView
import com.alletia.skotlinextensions.elog
import com.bumptech.glide.RequestManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the images of an HTML text with Glide: each image starts empty and shows in textView once
 * it has been downloaded.
 */
class HtmlImageGetter(
    private val scope: CoroutineScope,
    private val resources: Resources,
    private val glide: RequestManager,
    private val textView: TextView
) : Html.ImageGetter {
    override fun getDrawable(source: String): Drawable {
        // The holder is returned at once with no levels, so nothing shows until the image is
        // added.
        val holder = LevelListDrawable()
        scope.launch(Dispatchers.IO) {
            try {
                // submit().get() blocks until the download ends, which is why this runs on the IO
                // dispatcher.
                val drawable = BitmapDrawable(resources, glide.asBitmap().load(source).submit().get())
                withContext(Dispatchers.Main) {
                    // The drawable and the TextView are touched only on the main thread.
                    holder.addLevel(1, 1, drawable)
                    holder.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    holder.level = 1
                    // Setting the text again lays it out with the image's size.
                    textView.text = textView.text
                }
            } catch (e: Exception) {
                // On failure the holder stays empty and the text shows no image.
                elog(e, "HtmlImageGetter")
            }
        }
        return holder
    }
}
