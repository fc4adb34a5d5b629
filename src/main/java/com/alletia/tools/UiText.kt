package com.alletia.tools

import androidx.annotation.StringRes

import kotlinx.collections.immutable.ImmutableList

/**
 * A text for the UI, either as it is or as a string resource with its format arguments; read it
 * with Context.getStringFromUiText.
 */
sealed class UiText {
    data class Raw(val text: String) : UiText()

    data class Res(@StringRes val id: Int, val args: ImmutableList<Any>) : UiText()
}
