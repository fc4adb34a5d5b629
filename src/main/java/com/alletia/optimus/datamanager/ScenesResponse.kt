/*
 * Carries the scene list as one property named scene_list.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.Scene

data class ScenesResponse(val scene_list: List<Scene>)
