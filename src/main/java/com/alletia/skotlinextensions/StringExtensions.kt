/*
 * Extension helpers for strings: hex decoding, URL parts, email cleanup, builder appends and
 * hashes. SHA-256 and SHA-512 use MessageDigest, while sha512_256 runs JavaScript in an off-screen
 * WebView on the main looper, and the suspending caller polls until the JavaScript bridge stores
 * the result.
 */
package com.alletia.skotlinextensions

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import java.math.BigInteger
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Locale
import kotlinx.coroutines.delay
import org.json.JSONObject

private const val HEX_CHARS = "0123456789ABCDEF"
/**
 * Each character pair becomes one byte, high nibble first, e.g. "1F" gives 0x1F; an odd length
 * makes this[i + 1] throw.
 */
fun String.hexStringToByteArray(): ByteArray {

    val result = ByteArray(length / 2)

    for (i in 0 until length step 2) {
        val firstIndex = HEX_CHARS.indexOf(this[i]);
        val secondIndex = HEX_CHARS.indexOf(this[i + 1]);

        val octet = firstIndex.shl(4).or(secondIndex)
        // Shifting right by one turns the character index into the byte index, e.g. i = 4 writes
        // byte 2.
        result.set(i.shr(1), octet.toByte())
    }

    return result
}

val String.urlFileName: String
    get() {
        return substringAfterLast('/').substringBefore('?')
    }

val String?.urlEncoded: String
    get() {
        return URLEncoder.encode(this ?: "", "utf8")
    }

val String?.urlEncodedPerc20: String
    get() {
        // URLEncoder writes spaces as '+', and a literal '+' becomes %2B, so this replace only
        // affects spaces.
        return URLEncoder.encode(this ?: "", "utf8").replace("+", "%20")
    }

@SuppressLint("SetJavaScriptEnabled")
suspend fun String.sha512_256(context: Context): String {
    val content = this
    val handler: Handler = Handler(Looper.getMainLooper())
    // Null means the hash has not arrived yet.
    var firma: String? = null
    handler.post {
        val webView = WebView(context)
        webView.getSettings().setJavaScriptEnabled(true);

        webView.addJavascriptInterface(object {
            @JavascriptInterface
            fun getFirma(sha: String?) {
                // Bridge methods are called off the main thread, so the write and destroy are
                // posted back to it.
                handler.post {
                    firma = sha ?: ""
                    // The hash is in, so the WebView and its bridge are released.
                    webView.destroy()
                }
            }
        }, "JSInterfaceApplication")

        webView.webViewClient = Sha512256WebViewClient(webView, content)

        webView.loadUrl("file:///android_asset/shaenc.html")
    }
    // Poll until the JavaScript callback has delivered the hash
    while (firma == null) {
        delay(5)
    }
    return firma ?: ""

}


fun String?.nullIfBlank(): String? {
    return if (isNullOrBlank()) {
        null
    } else {
        this
    }
}

fun StringBuilder.appendIfNecessary(text: String?, separator: String = "") {
    if (text != null) {
        if (this.isNotEmpty() == true) {
            this.append(separator)
        }
        this.append(text)
    }
}


fun String?.addEmptyLines(lines: Int, newLine: String = "\n"): String {
    return (this ?: "") + newLine.repeat(lines)
}

fun String?.cleanEmail(): String {
    return this?.toLowerCase(Locale.ROOT)?.replace(" ", "") ?: ""
}

/**
 * Get the SHA256 from a String
 *
 */
val String.sha256: String
    get() {
        return MessageDigest
            .getInstance("SHA-256")
            .digest(this.toByteArray())
            .let { BigInteger(1, it).toString(16).padStart(64, '0') }
    }

/**
 * Get the SHA512 from a String
 *
 */
val String.sha512: String
    get() {
        return MessageDigest
            .getInstance("SHA-512")
            .digest(this.toByteArray())
            .let { BigInteger(1, it).toString(16).padStart(128, '0') }
    }

private class Sha512256WebViewClient constructor(private val webview: WebView, private val content: String?) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // JSONObject.quote makes content a valid JavaScript string literal, so quotes or newlines
        // cannot break the injected call.
        webview.loadUrl("javascript:JSInterfaceApplication.getFirma(sha512_256(" + JSONObject.quote(content) + "));")
    }
}
