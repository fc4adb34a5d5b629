/*
 * Checks under Robolectric that a SystemInfo built from the application context has a screenWidth
 * above zero.
 */
package com.alletia.tools

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The Robolectric runner supplies the application that RuntimeEnvironment returns, with no device
 * or emulator needed.
 */
@RunWith(RobolectricTestRunner::class)
class SystemInfoTest {
    @Test
    fun anApplicationContextFillsTheScreenFields() {
        assertTrue(SystemInfo(RuntimeEnvironment.getApplication()).screenWidth > 0)
    }
}
