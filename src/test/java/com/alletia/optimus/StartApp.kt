package com.alletia.optimus

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Not a test: the README's start command runs it. Robolectric hosts the app as the launcher
 * starts it (OptimusApplication, then the launcher activity of the manifest); the texts on the
 * screen are printed and a screenshot of the window is written to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * NATIVE graphics mode makes draw produce real pixels for the screenshot.
     */
    @Test
    fun start() {
        val window = launchApp<Activity>().window.decorView
        texts(window).forEach(::println)
        // The activity is already laid out here; createBitmap throws on a zero width or height.
        val screenshot = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(screenshot))
        // The target directory must already exist, because the stream does not create it.
        File("target/start.png").outputStream().use { screenshot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start.png")
    }
}
