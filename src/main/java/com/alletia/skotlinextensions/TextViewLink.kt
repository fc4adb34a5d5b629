package com.alletia.skotlinextensions

/**
 * A piece of a TextView's text that makeClickable turns into a link running action.
 */
data class TextViewLink(val text: String, val action: () -> Unit)
