/*
 * Takes a one-time snapshot of screen size, memory figures and build details when constructed from
 * a context. Build fields are read directly at construction. Screen and memory fields start at
 * zero, and each keeps zero unless the init block reaches the step that sets it. Screen values
 * come from the display metrics, and memory values from ActivityManager.MemoryInfo, which also
 * supplies the two derived fractions.
 */
package com.alletia.tools

import android.app.ActivityManager
import android.content.Context
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display

import com.alletia.skotlinextensions.elog
import com.alletia.skotlinextensions.tryCatch

class SystemInfo(context: Context?) {
    var screenWidth: Int = 0
    var screenHeight: Int = 0
    var screenDensity = 0

    var memoryThreshold: Long = 0
    var memoryThresholdPercent: Float = 0f
    var memoryAvailable: Long = 0
    var memoryAvailablePercent: Float = 0f
    var memoryTotal: Long = 0

    val deviceModel: String = Build.MODEL
    val deviceProduct: String = Build.PRODUCT
    val deviceManufacturer: String = Build.MANUFACTURER
    val deviceBrand: String = Build.BRAND
    val osVersion: Int = Build.VERSION.SDK_INT
    val osVersionName: String = Build.VERSION.RELEASE
    /**
     * BASE_OS exists only from API level 23 (M), so older releases report an empty string.
     */
    val osBase: String = if (osVersion >= Build.VERSION_CODES.M) Build.VERSION.BASE_OS else ""

    init {
        tryCatch {
            // On R and later the default display gives the real size including system bars; it
            // serves any context, an application context included.
            val displayMetrics = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                (context?.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager)?.getDisplay(Display.DEFAULT_DISPLAY)?.let {
                    val point = Point()
                    it.getRealSize(point)
                    DisplayMetrics().apply { it.getRealMetrics(this) }
                }
            } else context?.resources?.displayMetrics
            // Width and height are in pixels for the current orientation, and density is in dots
            // per inch.
            displayMetrics?.apply {
                screenWidth = widthPixels
                screenHeight = heightPixels
                screenDensity = densityDpi
            }

            val activityManager = context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)

            // All three are byte counts; threshold is the available level at which the system
            // treats memory as low.
            memoryAvailable = memoryInfo.availMem
            memoryTotal = memoryInfo.totalMem
            memoryThreshold = memoryInfo.threshold

            // Kept as a fraction, not a percent: a threshold of 200 MB over 4000 MB total stores
            // 0.05.
            memoryThresholdPercent = try {
                memoryThreshold.toFloat() / memoryTotal
            } catch (e: Exception) {
                elog(e, this::class.java.simpleName ?: "Unknown")
                null
            } ?: 0f

            // Same division: 1000 MB available of 4000 MB total gives 0.25.
            memoryAvailablePercent = try {
                memoryAvailable.toFloat() / memoryTotal
            } catch (e: Exception) {
                elog(e, this::class.java.simpleName ?: "Unknown")
                null
            } ?: 0f
        }
    }
}
