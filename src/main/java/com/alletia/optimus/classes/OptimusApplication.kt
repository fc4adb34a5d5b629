/*
 * Keeps the running Application instance in a static field set in onCreate, and starts Flurry
 * analytics only when a build key is configured.
 */
package com.alletia.optimus.classes

import android.app.Application

import com.alletia.optimus.BuildConfig
import com.flurry.android.FlurryAgent

class OptimusApplication : Application() {

    companion object {
        lateinit var app: OptimusApplication
    }

    override fun onCreate() {
        super.onCreate()
        app = this

        if (BuildConfig.FLURRY_KEY.isNotEmpty()) FlurryAgent.Builder().build(this, BuildConfig.FLURRY_KEY)

    }

}
