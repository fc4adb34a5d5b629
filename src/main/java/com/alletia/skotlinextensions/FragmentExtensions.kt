package com.alletia.skotlinextensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * True when any of the resource ids is set (not 0).
 */
fun anyValidResource(vararg resources: Int): Boolean = resources.any { it != 0 }

/**
 * @return the id of the fragment transaction, null if failed
 * */
fun FragmentManager.replaceFragment(containerId: Int, fragment: Fragment, tag: String? = null, animEnter: Int = 0, animExit: Int = 0, popAnimEnter: Int = 0, popAnimExit: Int = 0): Int? {
    // Commits with state loss allowed, so a call after the host's state is saved still goes
    // through instead of throwing. The returned value is the transaction id.
    return try {
        this.beginTransaction().apply {
            // Animations are set only when at least one of the given resources passes
            // anyValidResource.
            if (anyValidResource(animEnter, animExit, popAnimEnter, popAnimExit)) {
                setCustomAnimations(animEnter, animExit, popAnimEnter, popAnimExit)
            }

            replace(
                containerId,
                fragment,
                tag
            )
        }.commitAllowingStateLoss()
    } catch (e: Exception) {
        // Failures are logged and turned into a null result rather than thrown to the caller.
        elog(e, this.javaClass?.simpleName ?: "Unknown")
        null
    }
}
