package com.alletia.tools

/**
 * What a biometric prompt is for: logging in with the stored credentials, or storing them.
 */
enum class BiometricAuthType {
    /**
     * Each prompt uses exactly one of these two purposes.
     */
    BIOMETRIC_AUTH,
    BIOMETRIC_REGISTER
}
