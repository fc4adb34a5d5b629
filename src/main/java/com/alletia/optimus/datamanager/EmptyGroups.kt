/*
 * Hands the callback an empty group list at once, reporting no groups.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.Group

private fun sendEmptyGroups(
        onReady: (List<Group>) -> Unit
) {
    onReady(emptyList())
}
