package com.alletia.sbaseobjects.objects

import android.content.Context
import android.content.res.Configuration
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.alletia.skotlinextensions.PermissionContractListener
import com.alletia.skotlinextensions.dpToPx
import java.util.Locale

/**
 * Base activity of the apps: runtime permissions, dp conversion and the app's language.
 */
open class SFragmentActivity : AppCompatActivity() {

    /**
     * Holds the listener of the latest request only; each askForPermissions call replaces it, and
     * the launcher result goes to whichever listener was stored last.
     */
    private var permissionListener: PermissionContractListener? = null

    // Registered while the activity is constructed, as the result API requires.
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        permissionListener?.onReady?.invoke(result.values.all { it })
    }

    /**
     * Asks the user for the permissions and calls onGranted once all of them are granted.
     */
    fun askForPermissions(permissions: ArrayList<String>, onGranted: () -> Unit) {
        // The listener is stored before the request starts, so the launcher callback can find it.
        PermissionContractListener(permissionLauncher, permissions).also { permissionListener = it }.requestGranted(onGranted)
    }

    fun dpToPx(dp: Int): Int = (this as Context).dpToPx(dp)

    companion object {
        /**
         * Applies the language to the context's and the application's resources; null keeps the
         * current one.
         */
        fun setLocale(ctx: Context, lang: String?) {
            // With null, the current default is applied again, so both resources are still
            // refreshed.
            val locale = if (lang == null) Locale.getDefault() else Locale(lang)
            Locale.setDefault(locale)
            // Both are updated because the application context can hold separate Resources.
            // Updating only one would leave the other on the old language.
            listOf(ctx.resources, ctx.applicationContext.resources).forEach { resources ->
                val configuration = Configuration(resources.configuration)
                configuration.setLocale(locale)
                @Suppress("DEPRECATION")
                resources.updateConfiguration(configuration, resources.displayMetrics)
            }
        }

        // The JVM name keeps it apart from setLocale(ctx, lang), which has the same JVM signature.
        @JvmName("setLocaleOf")
        fun Context.setLocale(lang: String?) = setLocale(this, lang)
    }
}
