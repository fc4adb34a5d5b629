/*
 * Checks four Context and WebView extensions under Robolectric. getAllTranslations must give zh-TW
 * its own text, distinct from en. getDrawableByName must return null for an unknown name, and the
 * TypedArray getColor extension must return a literal white rather than its fallback. The file
 * chooser installed by enableFilePicker must answer the page with an empty array when the chooser
 * activity is cancelled.
 */
package com.alletia.skotlinextensions

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContextExtensionsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun regionTagGetsItsTranslation() {
        // The pairs are turned into a map keyed by language tag, so the region tag zh-TW is looked
        // up as a key of its own.
        val translations = context.getAllTranslations(android.R.string.cancel).toMap()
        assertNotEquals(translations["en"], translations["zh-TW"])
    }

    @Test
    fun unknownDrawableNameGivesNull() = assertNull(context.getDrawableByName("no_such_drawable"))

    @Test
    fun literalWhiteIsReturned() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.textColor, "#ffffffff").build()
        val typed = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.textColor))
        // #ffffffff is 0xFFFFFFFF, which is -1 as a signed Int; 5 is the fallback, which must not
        // come back.
        assertEquals(-1, typed.getColor(context, 0, 5))
    }

    @Test
    fun cancelledFileChooserAnswersThePage() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        val activity = controller.get()
        // The picker is enabled after create and before start and resume.
        val webView = WebView(activity).apply { enableFilePicker(activity) }
        controller.start().resume()
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        var answer: Array<Uri>? = null
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = null
        }
        // The callback stores whatever array the client hands back to the page.
        webView.webChromeClient!!.onShowFileChooser(webView, { answer = it }, params)
        // The intent the chooser started is answered with RESULT_CANCELED and no data.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // An empty array is expected, not null. If the callback never ran, answer?.size is null
        // and the check fails.
        assertEquals(0, answer?.size)
    }
}
