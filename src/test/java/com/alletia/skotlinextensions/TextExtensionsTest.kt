/*
 * Checks String, Double, List and ByteArray extensions on inputs that stress them: a multi-byte
 * character for md5, a large amount for toCurrency, embedded quotes for toCsvLine, a 100-byte
 * payload for the Base64 round trip, and fill bytes after accented text for decrypt.
 */
package com.alletia.skotlinextensions

import java.text.DecimalFormat
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Hashing, amounts, CSV, Base64 and decryption of ordinary text. */
@RunWith(RobolectricTestRunner::class)
class TextExtensionsTest {
    @Test
    fun md5HashesEveryByteOfAccentedText() = assertEquals("66ddcd97cfdeabb2f6fb8a999b4bc76f", "é".md5())

    @Test
    fun tenMillionIsFormattedAsAnAmount() =
        assertEquals(DecimalFormat("###,###.##").format(10_000_000L) + ",00", 10_000_000.0.toCurrency())

    @Test
    fun csvQuotesAreDoubled() = assertEquals("\"say \"\"hi\"\"\",1", listOf("say \"hi\"", 1).toCsvLine())

    @Test
    fun base64RoundTripOfALongPayload() {
        // Bytes 0 to 99 encode to 136 Base64 characters, and decoding must give back all 100
        // bytes.
        val payload = ByteArray(100) { it.toByte() }
        assertArrayEquals(payload, payload.newEncodeBase64().newDecodeBase64())
    }

    @Test
    fun decryptCutsFillAfterAccentedText() {
        val key = "0123456789abcdef"
        val iv = "fedcba9876543210"
        // "héllo" is 6 bytes in UTF-8. Ten 0x10 bytes bring it to 16, exactly one AES block, which
        // NoPadding requires. decrypt must drop those 10 bytes and decode the accented text
        // correctly.
        val plain = "héllo".toByteArray() + ByteArray(10) { 0x10 }
        val cipher = Cipher.getInstance("AES/CBC/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(iv.toByteArray()))
        assertEquals("héllo", cipher.doFinal(plain).decrypt(key, iv))
    }
}
