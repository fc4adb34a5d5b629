/*
 * Converts text and bytes to and from Base64 and turns a Base64 string into a Bitmap. Every String
 * and ByteArray variant goes through the two ByteArray primitives below, newEncodeBase64 and
 * newDecodeBase64, with text turned to and from bytes as UTF-8.
 */
package com.alletia.skotlinextensions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

/** *********************
 *         BASE64
 */
fun String.newEncodeBase64ToString(): String = toByteArray().newEncodeBase64().toString(Charsets.UTF_8)
fun String.newEncodeBase64ToByteArray(): ByteArray = toByteArray().newEncodeBase64()
fun ByteArray.newEncodeBase64ToString(): String = newEncodeBase64().toString(Charsets.UTF_8)
fun ByteArray.encodeBase64ToString(): String = newEncodeBase64ToString()

/**
 * Decoded bytes that are not valid UTF-8 come back with replacement characters, not an error.
 */
fun String.newDecodeBase64(): String = toByteArray().newDecodeBase64().toString(Charsets.UTF_8)
fun String.newDecodeBase64ToByteArray(): ByteArray = toByteArray().newDecodeBase64()
fun ByteArray.newDecodeBase64ToString(): String = newDecodeBase64().toString(Charsets.UTF_8)

fun ByteArray.newEncodeBase64(): ByteArray = Base64.encode(this, Base64.DEFAULT)
/**
 * Decoding here uses the Kotlin API while encoding uses android.util.Base64, whose DEFAULT mode
 * inserts line breaks; the MIME decoder skips them.
 */
@OptIn(kotlin.io.encoding.ExperimentalEncodingApi::class)
fun ByteArray.newDecodeBase64(): ByteArray = kotlin.io.encoding.Base64.Mime.decode(this)

fun String.newDecodeBase64ToBitmap(): Bitmap? {
    try {
        val decodedBytes = newDecodeBase64ToByteArray()
        // Invalid Base64 throws inside the decoder and is caught below; bytes that are not a
        // decodable image make this return null instead.
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
    } catch (e: Exception) {
        elog(e, javaClass.simpleName)
        return null
    }
}
