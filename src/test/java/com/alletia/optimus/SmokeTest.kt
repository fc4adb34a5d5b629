package com.alletia.optimus

import org.robolectric.RuntimeEnvironment
import com.alletia.optimus.classes.OptimusApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun starts() {
        val app = RuntimeEnvironment.getApplication() as OptimusApplication
        assertEquals("Optimus", app.getString(R.string.app_name))
    }
}
