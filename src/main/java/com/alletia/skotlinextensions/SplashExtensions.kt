/*
 * Extensions that keep the AndroidX splash screen visible while a time window or a caller's
 * condition holds, then hand its view to an exit animation. The Up variants supply an animation
 * that slides the splash view up by its own height over 450 ms and removes it when done.
 */
package com.alletia.skotlinextensions

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.animation.doOnEnd
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreenViewProvider

fun SplashScreen.delayedHideAnimation(
    duration: Long,
    animation: (splashScreenViewProvider: SplashScreenViewProvider) -> Unit,
) {
    // The window starts at this call, so with duration 1000 the splash stays until the condition
    // is polled more than 1000 ms later.
    val releaseAtTime = System.currentTimeMillis()
    setKeepOnScreenCondition { System.currentTimeMillis() - releaseAtTime <= duration }

    setOnExitAnimationListener { splashScreenView ->
        animation.invoke(splashScreenView)
    }
}

fun SplashScreen.delayedHideAnimationUp(duration: Long) {
    delayedHideAnimation(duration) { splashScreenView ->
        val move = ObjectAnimator.ofFloat(
            splashScreenView.view,
            View.TRANSLATION_Y,
            0f,
            -splashScreenView.view.height.toFloat()
        ).apply {
            // this is required because the duration parameter shadows the animator's property
            // inside apply.
            interpolator = AccelerateDecelerateInterpolator()
            this.duration = 450L

            doOnEnd {
                // Removing the splash view once the slide ends takes it off screen after the
                // animation.
                splashScreenView.remove()
            }
        }
        move.start()
    }
}


fun SplashScreen.delayedHideAnimation(
    condition: SplashScreen.KeepOnScreenCondition,
    animation: (splashScreenViewProvider: SplashScreenViewProvider) -> Unit,
) {
    setKeepOnScreenCondition(condition)

    setOnExitAnimationListener { splashScreenView ->
        animation.invoke(splashScreenView)
    }
}

fun SplashScreen.delayedHideAnimationUp(condition: SplashScreen.KeepOnScreenCondition) {
    delayedHideAnimation(condition) { splashScreenView ->
        val move = ObjectAnimator.ofFloat(
            splashScreenView.view,
            View.TRANSLATION_Y,
            0f,
            -splashScreenView.view.height.toFloat()
        ).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 450L

            doOnEnd {
                splashScreenView.remove()
            }
        }
        move.start()
    }
}
