package com.alletia.skotlinextensions

/**
 * The Spanish identity documents that validateDocument checks.
 */
enum class IdentificationDocumentType {
    /**
     * Dni is eight digits and a letter. Nie adds an X/Y/Z prefix.
     */
    Dni,
    Nie
}
