package com.alletia.skotlinextensions

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.util.TypedValue

@SuppressLint("WrongConstant")
fun TypedArray.getColor(context: Context, styleableIndex: Int, defaultColor: Int? = null): Int? {
    val value = TypedValue()
    try {
        getValue(styleableIndex, value)
        // is it a resource reference?
        if (value.type == TypedValue.TYPE_REFERENCE) {
            val attr = getResourceId(styleableIndex, -1)
            if (attr != -1) {
                return context.getColorCompat(attr)
            }
        } else {
            val color = getColor(styleableIndex, -1)
            // -1 is also opaque white, so only a missing value falls through to defaultColor.
            if (hasValue(styleableIndex)) {
                return color
            }
        }
    }catch (e:Exception){
        // Any failure is logged, and defaultColor is returned.
        e.elog("StyleExtensions")
    }
    return defaultColor
}
