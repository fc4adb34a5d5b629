/*
 * Checks identity document strings: validateDocument dispatches by IdentificationDocumentType to
 * validateDni or validateNie, and each checks length and character kinds before comparing the
 * final letter with checkDocumentLetter. validateNie swaps its leading letter for a digit so the
 * same letter check applies.
 */
package com.alletia.skotlinextensions

import android.text.TextUtils

fun String.isValidDni() : Boolean = this.validateDocument(IdentificationDocumentType.Dni)

fun String.isValidNie() : Boolean = this.validateDocument(IdentificationDocumentType.Nie)

fun String.isValidDniOrNie() : Boolean = this.isValidDni() || this.isValidNie()

fun String.validateDocument(identificationDocumentType: IdentificationDocumentType): Boolean {
    return when (identificationDocumentType) {
        IdentificationDocumentType.Dni -> this.validateDni()
        IdentificationDocumentType.Nie -> this.validateNie()
    }
}

fun String.validateDni(): Boolean {
    if (length != 9) return false
    if (!this[8].isLetter()) return false
    if (!TextUtils.isDigitsOnly(substring(0, 8))) return false
    // For example, "12345678Z" passes because 12345678 % 23 is 14, which selects 'Z'.
    return checkDocumentLetter() == this[8].toUpperCase()
}

fun String.validateNie(): Boolean {
    if (length != 9) return false
    // Positions 1 to 7 must be digits; the last character is checked separately.
    if (!TextUtils.isDigitsOnly(substring(1, 8))) return false
    if (this[0].toUpperCase() != 'X' && this[0].toUpperCase() != 'Y' && this[0].toUpperCase() != 'Z') return false

    // The leading letter is replaced by its digit so the DNI letter check can be reused
    val asDni = "${when (this[0].toUpperCase()) {
        'Y' -> "1"
        'Z' -> "2"
        else -> "0"
    }}${substring(1, 9)}"

    if (!this[8].isLetter()) return false

    return asDni.checkDocumentLetter() == this[8].toUpperCase()
}

fun String.checkDocumentLetter(): Char {
    // Throws NumberFormatException unless the first eight characters parse as an int, so both
    // validators check the digits before calling this.
    val integer = substring(0, 8).toInt()
    val letters = listOf('T', 'R', 'W', 'A', 'G', 'M', 'Y', 'F', 'P', 'D', 'X', 'B', 'N', 'J', 'Z', 'S', 'Q', 'V', 'H', 'L', 'C', 'K', 'E')
    return letters[integer % 23]
}
