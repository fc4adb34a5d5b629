/*
 * Checks whether the device can authenticate, shows BiometricPrompt sessions, and stores or reads
 * a username and password pair once a prompt succeeds. In register mode the FragmentActivity
 * prompt hands the given credentials to saveBiometricRegister after success. In auth mode it reads
 * them back through readBiometricLogin, so checkBiometric in auth mode is the matching pre-check.
 * These three share the "USERNAME" and "PASSWORD" keys in the store returned by
 * BiometricEncryptedSharedPreferences.getInstance. The AppCompatActivity prompt overload only
 * reports the outcome and touches no storage.
 */
package com.alletia.skotlinextensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE
import androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
import androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
import androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.alletia.tools.BiometricAuthType
import com.alletia.tools.BiometricEncryptedSharedPreferences
import java.util.concurrent.Executors

/**
 * Maps the canAuthenticate status to the two callbacks, and on API 30+ with nothing enrolled it
 * also opens the system enrollment screen under requestCode. Any other status, such as a required
 * security update, only logs and calls neither callback.
 */
fun AppCompatActivity.checkForBiometrics(
    onSupported: () -> Unit,
    onUnsupported: () -> Unit = {},
    requestCode: Int = 1324
) {
    val context = this
    val biometricManager = BiometricManager.from(context)
    // Allowing DEVICE_CREDENTIAL as well means a device with only a PIN, pattern or password can
    // return BIOMETRIC_SUCCESS here.
    when (biometricManager.canAuthenticate(BIOMETRIC_STRONG or DEVICE_CREDENTIAL)) {
        BIOMETRIC_ERROR_NO_HARDWARE -> {
            onUnsupported()
        }

        BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
            onUnsupported()
        }

        BIOMETRIC_SUCCESS -> {
            onSupported()
        }

        BIOMETRIC_ERROR_NONE_ENROLLED -> {
            // Ask the user to enroll a credential before continuing
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val enrollIntent = Intent(Settings.ACTION_BIOMETRIC_ENROLL).apply {
                    putExtra(
                        Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                        BIOMETRIC_STRONG or DEVICE_CREDENTIAL
                    )
                }
                startActivityForResult(enrollIntent, requestCode)
                // Nothing is enrolled yet, so it is reported unsupported; the result for requestCode
                // is not read here, and the caller can check again once enrolling is done.
                onUnsupported()
            } else {
                onUnsupported()
            }
        }

        else -> context.dlog("Unknown state for biometrics")
    }
}

/**
 * Only BIOMETRIC_STRONG is checked here, unlike checkForBiometrics, so a device credential alone
 * gives false. In BIOMETRIC_AUTH mode both keys must also be stored; for example, an enrolled
 * fingerprint with only USERNAME saved returns false. Any other mode returns true as soon as
 * strong biometrics are ready.
 */
fun Activity.checkBiometric(mode: BiometricAuthType): Boolean {
    val context = this
    val biometricManager = BiometricManager.from(context)
    return when (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
        BiometricManager.BIOMETRIC_SUCCESS -> {
            // Authentication mode also needs stored credentials
            if (mode == BiometricAuthType.BIOMETRIC_AUTH) {
                val secretStorage = BiometricEncryptedSharedPreferences.getInstance(context)
                secretStorage.getString("USERNAME", null) != null &&
                        secretStorage.getString("PASSWORD", null) != null
            } else {
                true
            }
        }

        else -> {
            false
        }
    }
}

/**
 * Callbacks run on the main thread through the main executor. onFailed may fire many times while
 * the prompt stays open, but an error or a success ends the session. In register mode, username
 * and password are what get stored on success.
 */
fun FragmentActivity.showBiometricPrompt(
    mode: BiometricAuthType,
    title: String,
    subtitle: String,
    negativeText: String,
    description: String,
    onSucceed: (String, String) -> Unit,
    onError: (String?) -> Unit,
    onFailed: () -> Unit,
    onCanceled: () -> Unit,
    username: String? = null,
    password: String? = null
) {
    val context = this
    val executor = ContextCompat.getMainExecutor(context)
    val authCallback = object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationError(errorCode: Int, message: CharSequence) {
            super.onAuthenticationError(errorCode, message)
            when (errorCode) {
                BiometricPrompt.ERROR_USER_CANCELED,
                BiometricPrompt.ERROR_NEGATIVE_BUTTON,
                -> {
                    onCanceled()
                }

                else -> {
                    // In register mode, errors that are not cancellations, such as lockout, are
                    // also reported as a cancel. So in that mode onError only comes from
                    // saveBiometricRegister when a credential is null.
                    if (mode == BiometricAuthType.BIOMETRIC_REGISTER) onCanceled()
                    else onError(message.toString())
                }
            }
        }

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            // Any mode other than register or auth ignores the success, and no callback runs.
            when (mode) {
                BiometricAuthType.BIOMETRIC_REGISTER -> {
                    context.saveBiometricRegister(
                        username, password, onSucceed,
                        onError
                    )
                }

                BiometricAuthType.BIOMETRIC_AUTH -> {
                    context.readBiometricLogin(onSucceed, onError)
                }

                else -> {}
            }
        }

        // This signals a biometric that was not recognised, not the end of the session, so callers
        // should not treat it as final.
        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
            onFailed()
        }
    }
    // The title gets the username appended: the passed one when registering, the stored one
    // otherwise. For example, title "Login" with stored "user1" gives "Login user1", and with
    // nothing stored the default "" leaves a trailing space.
    val uname = if (mode == BiometricAuthType.BIOMETRIC_REGISTER) username else {
        BiometricEncryptedSharedPreferences.getInstance(context)
            .getString("USERNAME", "")
    }
    val biometricPrompt = BiometricPrompt(this, executor, authCallback)
    val promptInfo = BiometricPrompt.PromptInfo.Builder()
        .setTitle("$title $uname")
        .setSubtitle(subtitle)
        .setDescription(description)
        .setConfirmationRequired(false)
        .setNegativeButtonText(negativeText)
        .build()
    biometricPrompt.authenticate(promptInfo)
}

/**
 * Both keys are written together and onSucceed receives the same values. If either argument is
 * null, nothing is written and onError gets null.
 */
fun Context.saveBiometricRegister(
    username: String?,
    password: String?,
    onSucceed: (String, String) -> Unit,
    onError: (String?) -> Unit
) {
    val secretStorage = BiometricEncryptedSharedPreferences.getInstance(this)
    val edit = secretStorage.edit()
    when {
        password != null && username != null -> {
            edit.putString("USERNAME", username)
            edit.putString("PASSWORD", password)
            edit.apply()
            onSucceed(username, password)
        }

        else -> {
            onError(null)
        }
    }
}

fun Context.readBiometricLogin(
    onSucceed: (String, String) -> Unit,
    onError: (String?) -> Unit
) {
    val secretStorage = BiometricEncryptedSharedPreferences.getInstance(this)
    val user = secretStorage.getString("USERNAME", null)
    val pass = secretStorage.getString("PASSWORD", null)
    // Both keys must be present, so a half-written pair ends in onError(null). The null message
    // sets this case apart from prompt errors, which pass their error text.
    when {
        user != null && pass != null -> {
            onSucceed(user, pass)
        }

        else -> {
            onError(null)
        }
    }
}

/**
 * Unlike the FragmentActivity overload, callbacks run on a new single-thread executor created for
 * each call, so UI work in them must move to the main thread. Every error code, including a user
 * cancel, goes to onError.
 */
fun AppCompatActivity.showBiometricPrompt(
    title: String,
    subtitle: String = "",
    description: String = "",
    negativeText: String,
    onError: () -> Unit = {},
    onSucceed: () -> Unit = {},
    onFailed: () -> Unit = {}
) {
    val executor = Executors.newSingleThreadExecutor()
    val authCallback = object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            super.onAuthenticationError(errorCode, errString)
            onError.invoke()
        }

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            onSucceed.invoke()
        }

        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
            onFailed.invoke()
        }
    }
    val biometricPrompt = BiometricPrompt(this, executor, authCallback)
    val promptInfo = BiometricPrompt.PromptInfo.Builder()
        .setTitle(title)
        .setSubtitle(subtitle)
        .setDescription(description)
        .setNegativeButtonText(negativeText).build()
    biometricPrompt.authenticate(promptInfo)
}
