package com.alletia.tools

import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText

/**
 * Lets through only edits that leave the text a number with at most intSize integer and decSize
 * decimal digits and no greater than max.
 */
class DigitsInputFilter(private val intSize: Int, private val decSize: Int, private val max: Double) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.replaceRange(dstart, dend, source.subSequence(start, end)).toString()
        // null keeps the edit, "" drops it.
        return if (result.validNumber(intSize, decSize, max)) null else ""
    }
}

fun EditText.filterDigits(integerSize: Int, decimalSize: Int, maxValue: Double = Double.MAX_VALUE) {
    // This replaces any filters already set on the field.
    filters = arrayOf(DigitsInputFilter(integerSize, decimalSize, maxValue))
}

/**
 * "12.345" splits into 2 integer and 3 decimal digits; text that is not a number counts as 0.0
 * against maxValue.
 */
fun String.validNumber(integerSize: Int, decimalSize: Int, maxValue: Double = Double.MAX_VALUE): Boolean {
    val n = split(".")
    val integerLen = n.getOrNull(0)?.length ?: 0
    val decimalLen = n.getOrNull(1)?.length ?: 0
    return integerLen <= integerSize
            && decimalLen <= decimalSize
            && (toDoubleOrNull() ?: 0.0) <= maxValue
}
