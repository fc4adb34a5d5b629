/*
 * Context helpers that resolve theme attributes, hand text to WhatsApp or the clipboard, check
 * whether a package is installed, and collect one string resource in every locale shipped in the
 * app's assets. Each helper works on its own. None of them shares state.
 */
package com.alletia.skotlinextensions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import java.io.UnsupportedEncodingException
import java.util.Locale

/**
 * Color with attr
 */

@ColorInt
fun Context.getThemeAttrColor(@AttrRes colorAttr: Int): Int {
    // A null AttributeSet means the value comes only from the current theme. An unset attribute
    // yields the default 0, which is a transparent color.
    val typedArray = obtainStyledAttributes(null, intArrayOf(colorAttr))
    try {
        return typedArray.getColor(0, 0)
    } finally {
        // Recycling happens in finally so the typed array is released even when the lookup throws.
        typedArray.recycle()
    }
}

/**
 * Drawable with attr
 */

fun Context.getThemeAttrDrawable(@AttrRes drawableAttr: Int): Drawable? {
    val typedArray = obtainStyledAttributes(null, intArrayOf(drawableAttr))
    try {
        // Returns null when the theme does not define the attribute.
        return typedArray.getDrawable(0)
    } finally {
        typedArray.recycle()
    }
}


/**
 *
 * START Send Whatsapp
 *
 */

fun Context.sendWhatsapp(text: String) {
    val intent = Intent()
    intent.action = Intent.ACTION_SEND
    intent.putExtra(Intent.EXTRA_TEXT, text)
    intent.type = "text/plain"
    intent.setPackage("com.whatsapp")
    try {
        // A failure here, for example when no matching activity exists, is only logged and is not
        // rethrown.
        startActivity(intent)
    } catch (e: Exception) {
        e.elog(this::class.java.simpleName ?: "Unknown")
    }
}

@Throws(UnsupportedEncodingException::class)
fun Context.sendWhatsappTo(phone: String, text: String) {
    // Spaces, plus signs and hyphens are stripped, so "+34 600-11-22" becomes "346001122".
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/${phone.replace(" ","").replace("+","").replace("-","")}?text=${text.urlEncoded}"))
    intent.setPackage("com.whatsapp")
    try {
        startActivity(intent)
    } catch (e: Exception) {
        // If the first package cannot handle the link, the same intent is retried with the
        // business package.
        intent.setPackage("com.whatsapp.w4b")
        try {
            startActivity(intent)

        } catch (e: Exception) {
            e.elog(this::class.java.simpleName ?: "Unknown")
        }
    }
}

/**
 *
 * END Send Whatsapp
 *
 */


fun Context.isPackageInstalled(packageName: String): Boolean {
    return try {
        // A NameNotFoundException from this lookup is turned into false.
        packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

fun Context.copyToClipboard(text: String) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("text", text)
    // This replaces whatever primary clip was there before.
    clipboard.setPrimaryClip(clip)
}

fun Context?.getAllTranslations(@StringRes resourceId: Int): List<Pair<String, String>> {
    val translations = mutableListOf<Pair<String, String>>()
    // A null context yields an empty list.
    this?.let {
        val assetsLocales = this.assets.locales.toList()
        assetsLocales.forEach { locale ->
            val conf = Configuration(this.resources.configuration)
            // The configuration is copied per locale so the context's own configuration is never
            // changed.
            conf.setLocale(Locale.forLanguageTag(locale))
            val localizedContext = this.createConfigurationContext(conf)
            // A locale with no value of its own resolves through normal resource fallback, so it
            // may repeat the default text. Results that nullIfBlank maps to null are skipped.
            val stringTranslation = localizedContext.resources.getString(resourceId).nullIfBlank()
            if(stringTranslation != null) translations.add(Pair(locale, stringTranslation))
        }
    }
    return translations
}
