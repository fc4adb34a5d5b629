/*
 * Decrypts text with a JCE cipher built from string key and IV, defaulting to AES/CBC/NoPadding.
 * The Base64 and plain-string entry points turn their input into bytes and pass it to
 * ByteArray.decrypt. That function gets a cipher from getCipher, runs doFinal and trims trailing
 * fill bytes before building text. Every failure is printed and returned as null.
 */
package com.alletia.skotlinextensions

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

fun String.decryptBase64(
  key: String,
  iv: String,
  transformation: String = "AES/CBC/NoPadding",
  algorithm: String = "AES"
): String? {
  return try {
    // The Base64 decode runs inside the try, so malformed Base64 also yields null.
    newDecodeBase64ToByteArray().decrypt(
        key,
        iv,
        transformation,
        algorithm
    )
  } catch (e: Exception) {
    e.printStackTrace()
    null
  }
}

fun String.decrypt(
  key: String,
  iv: String,
  transformation: String = "AES/CBC/NoPadding",
  algorithm: String = "AES"
): String? {
  return try {
    // The string's own UTF-8 bytes are used as the ciphertext, with no decoding step.
    this
        .toByteArray()
        .decrypt(
            key,
            iv,
            transformation,
            algorithm
        )
  } catch (e: Exception) {
    e.printStackTrace()
    null
  }
}

fun ByteArray.decrypt(
  key: String,
  iv: String,
  transformation: String = "AES/CBC/NoPadding",
  algorithm: String = "AES"
): String? {
  return try {
    getCipher(
        key,
        iv,
        transformation,
        algorithm
    ).doFinal(this)
        .let { inputArray ->
          val separator = 0x10
              .toByte()
          // With NoPadding, trailing fill bytes remain; the bytes are cut at the first 0x10 byte
          // before they are read as text, unless it is at index 0, where the whole result is kept.
          val index = inputArray.indexOf(separator)
          val result = String(inputArray)
          when {
            // Example: decrypted bytes "abc" followed by 0x10 fill give index 3 and the result
            // "abc". With no 0x10 byte, index is -1 and the whole string is returned.
            index > 0 -> String(
                inputArray,
                0,
                index
            )
            else      -> result
          }
        }
  } catch (e: Exception) {
    e.printStackTrace()
    null
  }
}

private fun getCipher(
  key: String,
  iv: String,
  transformation: String = "AES/CBC/NoPadding",
  algorithm: String = "AES"
): Cipher {
  // Key and IV are used as their UTF-8 bytes. AES needs a 16, 24 or 32 byte key and a 16 byte IV
  // for CBC, and NoPadding needs input in 16 byte blocks. Otherwise init or doFinal throws, and
  // the callers turn that into null.
  val cipher = Cipher.getInstance(transformation)
  val secretKey = SecretKeySpec(
      key.toByteArray(),
      algorithm
  )
  val ivParameterSpec = IvParameterSpec(iv.toByteArray())
  cipher.init(
      Cipher.DECRYPT_MODE,
      secretKey,
      ivParameterSpec
  )
  return cipher
}
