/*
 * Bundles an entry's icon, label and badge integers with its action.
 */
package com.alletia.optimus.classes

data class MenuItem(var icon: Int, var label: Int, var badge: Int = 0, var action: ()->Unit){}
