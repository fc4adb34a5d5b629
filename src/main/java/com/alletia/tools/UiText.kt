package com.alletia.tools

import android.content.Context
import androidx.annotation.StringRes

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/**
 * A text for the UI, either as it is or as a string resource with its format arguments; read it
 * with Context.getStringFromUiText.
 */
sealed class UiText {
    data class Raw(val text: String) : UiText()

    /**
     * Two Res values are equal when their ids match and their args are equal element by element.
     */
    data class Res(@StringRes val id: Int, val args: ImmutableList<Any>) : UiText()
}

/**
 * A null text becomes an empty Raw text.
 */
fun uiText(text: String? = ""): UiText = UiText.Raw(text.orEmpty())

/**
 * toList copies the vararg array, so later changes to the caller's array don't reach the text.
 */
fun uiText(@StringRes id: Int, vararg args: Any): UiText = UiText.Res(id, args.toList().toImmutableList())

fun Context.getStringFromUiText(text: UiText) = when (text) {
    is UiText.Res -> {
        when {
            // An id of -1 stands for no text and yields an empty string.
            text.id == -1 -> ""
            // With no args, getString without formatting avoids interpreting a literal '%' in the
            // resource.
            text.args.isEmpty() -> getString(text.id)
            else -> getString(text.id, *text.args.toTypedArray())
        }
    }

    is UiText.Raw -> text.text
}
