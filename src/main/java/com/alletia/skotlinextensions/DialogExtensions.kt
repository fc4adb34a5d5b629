/*
 * Adds chainable button setters to both the AppCompat and the platform AlertDialog builders, plus
 * helpers that strip a dialog's title and window background. Each setter wraps a no-argument
 * lambda into the click listener the builder expects and returns the same builder, so calls can be
 * chained. The dialog helper requests no title and sets a transparent window background. The
 * builder version creates a dialog and hands it to the dialog helper, and both log any exception
 * through elog instead of throwing.
 */
package com.alletia.skotlinextensions

import android.app.AlertDialog.Builder
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.Window
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

fun AlertDialog.Builder.positive(text: String, action: () -> Unit = {}): AlertDialog.Builder {
  // The listener ignores the dialog and button index and only runs action, so the default empty
  // lambda gives a button that just closes the dialog.
  setPositiveButton(text) { _, _ -> action() }
  return this
}

fun AlertDialog.Builder.neutral(text: String, action: () -> Unit = {}): AlertDialog.Builder {
  setNeutralButton(text) { _, _ -> action() }
  return this
}

fun AlertDialog.Builder.negative(text: String, action: () -> Unit = {}): AlertDialog.Builder {
  setNegativeButton(text) { _, _ -> action() }
  return this
}

/**
 * The String overload above has no default text, so a bare positive() call lands here and shows
 * the platform "OK" string.
 */
fun AlertDialog.Builder.positive(
  @StringRes text: Int = android.R.string.ok,
  action: () -> Unit = {}
): AlertDialog.Builder {
  setPositiveButton(text) { _, _ -> action() }
  return this
}

/**
 * Unlike positive and negative, neutral has no default text, so a label must always be given.
 */
fun AlertDialog.Builder.neutral(@StringRes text: Int, action: () -> Unit = {}): AlertDialog.Builder {
  setNeutralButton(text) { _, _ -> action() }
  return this
}

fun AlertDialog.Builder.negative(
  @StringRes text: Int = android.R.string.cancel,
  action: () -> Unit = {}
): AlertDialog.Builder {
  setNegativeButton(text) { _, _ -> action() }
  return this
}

/**
 * The same six setters are repeated for the platform builder imported as Builder, so either
 * builder type chains the same way.
 */
fun Builder.positive(text: String, action: () -> Unit = {}): Builder {
  setPositiveButton(text) { _, _ -> action() }
  return this
}

fun Builder.neutral(text: String, action: () -> Unit = {}): Builder {
  setNeutralButton(text) { _, _ -> action() }
  return this
}

fun Builder.negative(text: String, action: () -> Unit = {}): Builder {
  setNegativeButton(text) { _, _ -> action() }
  return this
}

fun Builder.positive(
  @StringRes text: Int = android.R.string.ok,
  action: () -> Unit = {}
): Builder {
  setPositiveButton(text) { _, _ -> action() }
  return this
}

fun Builder.neutral(@StringRes text: Int, action: () -> Unit = {}): Builder {
  setNeutralButton(text) { _, _ -> action() }
  return this
}

fun Builder.negative(
  @StringRes text: Int = android.R.string.cancel,
  action: () -> Unit = {}
): Builder {
  setNegativeButton(text) { _, _ -> action() }
  return this
}

/**
 * to remove the background
 *
 */
fun AlertDialog.Builder.removeBackground(): AlertDialog.Builder {
  try {
    this.create()
      .removeBackground()
  } catch (e: Exception) {
    elog(e, this@removeBackground::class.java.simpleName ?: "Unknown")
  }
  return this
}

/**
 * to remove the background
 *
 */
fun Dialog?.removeBackground(): Dialog? {
  // A null receiver skips all work and returns null, so the call can be chained on a nullable
  // dialog.
  this?.apply {
    try {
      // This throws if the dialog's content is already set; since both steps share the try block,
      // that also leaves the background unchanged.
      requestWindowFeature(Window.FEATURE_NO_TITLE)
      window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
    } catch (e: Exception) {
      elog(e, this::class.java.simpleName ?: "Unknown")
    }
  }
  return this
}
