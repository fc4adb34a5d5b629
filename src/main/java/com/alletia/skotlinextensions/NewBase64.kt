package com.alletia.skotlinextensions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

/** *********************
 *         BASE64
 */
fun String.newEncodeBase64ToString(): String = encodeBase64(this.toByteArray()).toString(Charsets.UTF_8)
/**
 * The string is turned into UTF-8 bytes before encoding.
 */
fun String.newEncodeBase64ToByteArray(): ByteArray = encodeBase64(this.toByteArray())
fun ByteArray.newEncodeBase64ToString(): String = encodeBase64(this).toString(Charsets.UTF_8)

fun String.newDecodeBase64(): String = decodeBase64(this.toByteArray()).toString(Charsets.UTF_8)
fun String.newDecodeBase64ToByteArray(): ByteArray = decodeBase64(this.toByteArray())
fun ByteArray.newDecodeBase64ToString(): String = decodeBase64(this).toString(Charsets.UTF_8)

fun ByteArray.newEncodeBase64(): ByteArray = Base64.encode(this, Base64.DEFAULT)
/**
 * Decoding here uses the Kotlin API while encoding uses android.util.Base64, whose DEFAULT mode
 * inserts line breaks.
 */
@OptIn(kotlin.io.encoding.ExperimentalEncodingApi::class)
fun ByteArray.newDecodeBase64(): ByteArray = kotlin.io.encoding.Base64.Default.decode(this)

/**
 * Returns null when decoding throws; BitmapFactory also returns null for bytes that are not an
 * image.
 */
fun String.newDecodeBase64ToBitmap(): Bitmap? {
    try {
        val decodedBytes = decodeBase64ToByteArray(this)
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
    } catch (e: Exception) {
        elog(e, simpleClassName())
        return null
    }
}
