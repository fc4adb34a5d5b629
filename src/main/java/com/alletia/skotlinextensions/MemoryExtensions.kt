package com.alletia.skotlinextensions

import android.os.Debug
import android.util.Log
import kotlin.math.roundToInt

/**
 * Logs the current memory usage on [Logcat].
 *
 * @param withNative Indicates if it is necessary to show the native memory consumption
 * @param tag Indicates under what log tag the memory status will be displayed (default: "dlog")
 * @param onlyBuilder Indicates if the function only drops the string inside parameter [stringBuilder] (default: false)
 */
fun Any.logMemory(
    withNative: Boolean = false,
    tag: String? = null,
    onlyBuilder: Boolean = false,
    stringBuilder: StringBuilder = StringBuilder()
) {
    val runtime = Runtime.getRuntime()

    val freeMemory = runtime.freeMemory()
    val totalMemory = runtime.totalMemory()

    val usedMemory = totalMemory - freeMemory

    // The caller's builder is cleared first, so any earlier content is lost.
    stringBuilder.clear()

    // Used share mapped onto 20 bar cells; example: 60 of 100 MB gives 12 "=" and 8 spaces.
    val porcent = ((usedMemory.toDouble() / totalMemory) * 20).roundToInt()
    // Seven-space indent lines this bar up under the longer "Native Memory [" label.
    if (withNative) stringBuilder.append("       ")
    stringBuilder.append("Memory [")
    for (i in 1..20) {
        stringBuilder.append(if (i > porcent) " " else "=")
    }
    stringBuilder
        .append("] ${usedMemory.bytesToMegabytes().round(2)}MB / ${totalMemory.bytesToMegabytes().round(2)}MB (Free: ${freeMemory.bytesToMegabytes().round(2)}MB)")

    if (withNative) {
        val allocated = Debug.getNativeHeapAllocatedSize()
        val total = Debug.getNativeHeapSize()
        val free = Debug.getNativeHeapFreeSize()
        // If the native heap size is 0 this is NaN and roundToInt throws.
        val nativeUsedPorcent = ((allocated.toDouble() / total) * 20).roundToInt()
        stringBuilder
            .append("\nNative Memory [")
        for (i in 1..20) {
            stringBuilder.append(if (i > nativeUsedPorcent) " " else "=")
        }
        stringBuilder.append("] ${allocated.bytesToMegabytes().round(2)}MB / ${total.bytesToMegabytes().round(2)}MB (Free: ${free.bytesToMegabytes().round(2)}MB)")
        stringBuilder.toString()
    }

    // With onlyBuilder the text is left only in stringBuilder for the caller to read.
    if (!onlyBuilder) {
        if (tag != null) Log.d(tag, stringBuilder.toString()) else dlog(stringBuilder.toString())
    }
}

/**
 * Uses binary megabytes: 1,048,576 bytes is 1.0.
 */
fun Long.bytesToMegabytes() = this / (1024.0 * 1024.0)
