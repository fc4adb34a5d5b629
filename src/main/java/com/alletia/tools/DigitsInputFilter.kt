package com.alletia.tools

import android.widget.EditText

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
