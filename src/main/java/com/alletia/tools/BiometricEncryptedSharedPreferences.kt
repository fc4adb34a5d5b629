/*
 * Gives the encrypted preferences file that holds the biometric login's credentials.
 */
package com.alletia.tools

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/**
 * The encrypted preferences where the biometric login keeps its credentials.
 */
object BiometricEncryptedSharedPreferences {
    /**
     * Each call builds the master key and a new wrapper over the file "biometric_preferences". Key
     * names use deterministic AES256_SIV so a name always finds its entry, and values use
     * AES256_GCM.
     */
    fun getInstance(context: Context): SharedPreferences = EncryptedSharedPreferences.create(
        context,
        "biometric_preferences",
        MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )
}
