/*
 * Int form of the same delegate: reads call inject, and assignments go to withdraw, which is a
 * no-op by default.
 */
package com.alletia.tools

import kotlin.reflect.KProperty

class InjectInt(private val inject: () -> Int, private val withdraw: (Int) -> Unit = {}) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Int = inject.invoke()
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) = withdraw.invoke(value)
}
