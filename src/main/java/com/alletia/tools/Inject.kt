/*
 * Property delegate: each read calls inject, and each assignment passes the value to withdraw,
 * which does nothing by default.
 */
package com.alletia.tools

import kotlin.reflect.KProperty

class Inject<Type>(private val inject: () -> Type, private val withdraw: (Type) -> Unit ={}) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Type = inject.invoke()
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Type) = withdraw.invoke(value)
}
